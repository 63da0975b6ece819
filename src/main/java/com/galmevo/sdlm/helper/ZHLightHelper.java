/*
 * Keeps a grid of autonomous-light positions for the current community and persists it, together
 * with flash, delay, color and gateway settings, through the inherited mSharedPrfHelper under keys
 * prefixed with the community id. The singleton loads the stored grid into mPosItem, a SparseArray
 * of PosItem keyed by row * maxCol + col, and then enables or disables the positions of each
 * gateway's lights depending on whether that gateway is in the stored selection. configPosItem and
 * updateMaxRowCol change the in-memory grid and storage together, while takeDevState,
 * takePrimaryRowCol and filterAllRelationSn answer queries from the in-memory grid.
 * takeAllLocalConfig and saveAllLocalConfig turn the stored settings into a flat map and back for
 * export and import, and controlAllZHLight switches the primary light of each linked position on
 * or off.
 */
package com.galmevo.sdlm.helper;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.impl.helper.LightDelayValueInterface;
import com.galmevo.mcblight.impl.helper.McbLightCtrlHelper;
import com.galmevo.sdlm.SdlModule;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 助手类
 */
public class ZHLightHelper extends AbsConfigHelper implements LightDelayValueInterface {

    /**
     * Lazily created singleton, volatile so the double-checked locking in getInstance publishes a
     * fully built instance; its community id is fixed when it is created.
     */
    private static volatile ZHLightHelper sInstance;
    /**
     * 保存的配置文件名。
     */
    private static final String CONFIG_NAME = "sdl_config";
    /**
     * 导出的配置文件名前缀。
     */
    public static final String FILE_NAME_CONFIG_PREFIX = "gwcd_relation_config_";
    /**
     * 导出的配置文件名后缀。
     */
    private static final String FILE_NAME_CONFIG_SUFFIX = ".conf";

    /**
     * 当前社区ID。
     */
    private int mCurCommunityId = 0;
    /**
     * 灯阵矩阵中位置信息列表。
     */
    private SparseArray<PosItem> mPosItem = new SparseArray<>();
    /**
     * 当前灯阵矩阵的最大行。
     */
    private int mCurMaxRow = 5;
    /**
     * 当前灯阵矩阵的最大列。
     */
    private int mCurMaxCol = 10;

    /**
     * Only sets the community used as the storage key prefix and builds no grid, so
     * saveAllLocalConfig can write another community's keys without touching the singleton's
     * state.
     */
    private ZHLightHelper(int communityId) {
        super(CONFIG_NAME);
        mCurCommunityId = communityId;
    }

    /**
     * Takes the current community from SdlModule and then loads the stored grid and gateway state,
     * so the singleton is ready as soon as it is created.
     */
    private ZHLightHelper() {
        this(SdlModule.getCurrentCmntyId());
        updateLocalConfig();
    }

    /**
     * 获取单例
     *
     * @return {@link ZHLightHelper}
     */
    public static ZHLightHelper getInstance() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (sInstance == null) {
            synchronized (ZHLightHelper.class) {
                if (sInstance == null) {
                    sInstance = new ZHLightHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 更新当前最大行和列。
     *
     * @param row 最大行。
     * @param col 最大列。
     */
    public void updateMaxRowCol(int row, int col) {
        // clearAllPosItem runs before the new size is stored, so it walks and removes the storage
        // keys of the old grid while getKey still uses the old column count; for example, keys for
        // a 5x10 grid are 0..49, and with 8 columns the same cell would map to a different key.
        if (mCurMaxRow != row || mCurMaxCol != col) {
            // 矩阵改变后，所有位置信息都属于无效，需要重新修改。
            clearAllPosItem();
        }

        // 更新最大行、最大列。
        mCurMaxRow = row;
        // The new size is written to storage even when it is unchanged, and the grid is cleared
        // only when the row or column count differs.
        mCurMaxCol = col;
        setZHLightCol(mCurMaxCol);
        setZHLightRow(mCurMaxRow);
    }

    /**
     * 清除所有的位置信息。
     *
     * @return true表示清除成功。
     */
    private boolean clearAllPosItem() {
        // Removes every per-cell storage entry in the current grid and empties the in-memory
        // table; it always returns true.
        for (int row = 0; row < mCurMaxRow; row++) {
            for (int col = 0; col < mCurMaxCol; col++) {
                // 矩阵改变后，数据库中的位置信息都属于无效，直接清空掉。
                removeZHLightRelation(row, col);
            }
        }
        // 清空所有位置信息列表。
        mPosItem.clear();
        return true;
    }

    /**
     * 在所有矩阵内查找某个SN，如果有则将之移除。
     * 注意：本函数会释放可能产生的空位置信息。
     *
     * @param sn 移除的灯SN。
     */
    private void clearSnPosition(long sn) {
        // Goes through every position; a position is dropped only when removeSn reports a removal
        // and leaves its device list empty.
        for (int i = 0; i < mPosItem.size(); i++) {
            // 根据位置索引读取位置信息。
            PosItem pItem = mPosItem.valueAt(i);
            // A dropped position keeps a stored entry of 0 rather than having it removed; the
            // readers treat 0 as an empty cell.
            if (pItem.removeSn(sn) && pItem.devs.isEmpty()) {
                // 删除空信息。
                mPosItem.removeAt(i);
                setZHLightRelation(pItem.row, pItem.col, 0);
                // removeAt shifts the later entries down one slot, so the index is stepped back to
                // avoid skipping the entry that moved into slot i.
                i--;
            }
        }
    }

    /**
     * 矩阵上某坐标处是否存在灯SN。
     *
     * @param row 行索引。
     * @param col 列索引。
     * @return true表示该处已被占用。
     */
    public boolean checkExistSn(int row, int col) {
        // A cell with no PosItem counts as unoccupied, and so does one whose existSn is false.
        PosItem pItem = mPosItem.get(getKey(row, col));
        if (pItem != null && pItem.existSn()) {
            return true;
        }
        return false;
    }

    /**
     * 配置指定灯到矩阵内
     *
     * @param row 行索引。
     * @param col 列索引。
     * @param sn  指定灯。
     * @return true表示操作成功。
     */
    public boolean configPosItem(int row, int col, long sn) {
        // 移除矩阵内指定的SN位置信息。
        clearSnPosition(sn);
        // The SN is first cleared from the grid through clearSnPosition, so a position emptied by
        // that step may already be gone when this check runs. An unoccupied cell gets a fresh
        // PosItem that replaces any entry under the same key, and its SN is saved at once.
        if (!checkExistSn(row, col)) {
            // 创建主灯节点信息。
            PosItem.DevItem item = PosItem.DevItem.buildDevItem(sn, true, true);
            if (item != null) {
                // 新建位置信息。
                PosItem pItem = new PosItem(row, col);
                pItem.devs.add(item);
                // The table key comes from PosItem.getKey with the current column count, while
                // lookups elsewhere use this class's getKey(row, col).
                mPosItem.put(pItem.getKey(mCurMaxCol), pItem);
                // 保存绑定信息。
                setZHLightRelation(row, col, sn);
                return true;
            }
        } else {
            // 创建从灯节点信息。
            PosItem.DevItem slaveItem = PosItem.DevItem.buildDevItem(sn, true, true);
            if (slaveItem != null) {
                // 根据行列读取对应的位置信息。
                PosItem pItem = mPosItem.get(getKey(row, col));
                if (pItem != null) {
                    if (!pItem.isRelation()) {
                        // 保存绑定信息。
                        setZHLightRelation(row, col, sn);
                    }
                    // 添加进列表。最后添加的放在列表最前面。
                    pItem.devs.add(0, slaveItem);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取自治灯联动时，列表中被选中位置的灯句柄
     * 注意：请先检查矩阵上行列坐标的位置，是否已经联动。
     *
     * @param row 选择行位置。
     * @param col 选择列位置。
     * @return 灯句柄，如果返回0表示无效灯。
     */
    public int getZhLightHandle(int row, int col) {
        // Returns 0 both for an empty cell and for a position that is not linked, so callers
        // cannot tell the two apart from the result.
        PosItem pItem = mPosItem.get(getKey(row, col));
        if (pItem != null && pItem.isRelation()) {
            return pItem.takePrimaryHandle();
        }
        return 0;
    }

    /**
     * 矩阵上某坐标处是否已联动。
     *
     * @param row 行索引。
     * @param col 列索引。
     * @return true表示该处已联动。
     */
    public boolean checkRelation(int row, int col) {
        PosItem pItem = mPosItem.get(getKey(row, col));
        if (pItem != null && pItem.isRelation()) {
            return true;
        }
        return false;
    }

    /**
     * 获取导出配置文件名。
     *
     * @return 文件名称。
     */
    public String getExportFileName() {
        // For example, community 7 gives gwcd_relation_config_7.conf.
        return FILE_NAME_CONFIG_PREFIX + mCurCommunityId + FILE_NAME_CONFIG_SUFFIX;
    }

    /**
     * 读取所有配置。
     * @return 所有配置信息。
     */
    public static Map<String, Object> takeAllLocalConfig() {
        // Reads from storage rather than the in-memory grid, so the rows and columns are the
        // stored values and the keys use the singleton's community prefix; cells holding 0 are
        // left out, and auto-off is written as 1 or 0 to match the == 1 test in
        // saveAllLocalConfig.
        Map<String, Object> configs = new HashMap<>();

        ZHLightHelper helper = ZHLightHelper.getInstance();
        // These stored dimensions bound the cell loop, so a 5x10 grid exports at most zh_light_p_0
        // through zh_light_p_49.
        int row = helper.getZHLightRow();
        int col = helper.getZHLightCol();

        // 读取社区ID。
        configs.put("zh_light_community", SdlModule.getCurrentCmntyId());
        // 读取矩阵行信息。
        configs.put("zh_light_row", row);
        // 读取矩阵列信息。
        configs.put("zh_light_col", col);
        // 读取联动灯颜色配置信息。
        configs.put("zh_light_color", helper.getZHLightColor());
        // 读取自治灯延时时间配置信息。
        configs.put("zh_light_delay", helper.getZHLightDelay());
        // 读取自动开关配置信息。
        configs.put("zh_light_off_enable", helper.getZHLightAutoOff() ? 1 : 0);
        // 读取自治灯亮秒数配置信息。
        configs.put("zh_light_off_sec", helper.getZHLightOffSec());
        // 读取矩阵关联的网关SN。
        configs.put("zh_light_selected_gateway", helper.getZHLightGateway());

        // 读取所有的矩阵信息。
        for (int i = 0; i < row * col; i++) {
            // getZHLightRelation(int) reads the key directly, which is the flat index row * col +
            // c that the loop walks.
            long sn = helper.getZHLightRelation(i);
            if (sn != 0) {
                // 保存配置信息。
                configs.put("zh_light_p_" + i, sn);
            }
        }

        return configs;
    }

    /**
     * 将json字符串转换为HashMap
     * @param jsonStr 要转换的json字符串.
     * @return 转换后的Map。
     */
    public static Map<String, Object> transferToMap(String jsonStr) {
        // Uses fastjson's generic TypeReference so the result is a typed Map; nested JSON arrays
        // come back as fastjson JSONArray, which saveAllLocalConfig accepts for the gateway list.
        return JSON.parseObject(jsonStr, new TypeReference<Map<String, Object>>(){});
    }

    /**
     * 保存所有配置。
     *
     * @param configs 保存的所有配置信息。
     * @return true表示保存的配置属于当前社区。
     */
    public static boolean saveAllLocalConfig(Map<String, Object> configs) {
        // The community comes from the map when it holds an Integer and falls back to the current
        // one otherwise, so values are written under that community's key prefix.
        int community = SdlModule.getCurrentCmntyId();
        Object communityObj = configs.get("zh_light_community");
        if (communityObj instanceof Integer) {
            community = (int)communityObj;
        }
        // 新建一个配置帮助类对象。
        ZHLightHelper helper = new ZHLightHelper(community);

        // Row and column stay 0 when missing or not Integer, so no cells are restored; each other
        // setting is written only when present with the expected type, and otherwise the stored
        // value is kept.
        int row = 0;
        // 保存矩阵行信息。
        Object rowObj = configs.get("zh_light_row");
        if (rowObj instanceof Integer) {
            row = (int)rowObj;
            helper.setZHLightRow(row);
        }

        int col = 0;
        // 保存矩阵列信息。
        Object colObj = configs.get("zh_light_col");
        if (colObj instanceof Integer) {
            col = (int)colObj;
            helper.setZHLightCol(col);
        }

        // 保存联动灯颜色配置信息。
        Object colorObj = configs.get("zh_light_color");
        if (colorObj instanceof Integer) {
            helper.setZHLightColor((int)colorObj);
        }

        // 保存自治灯延时时间配置信息。
        Object delayObj = configs.get("zh_light_delay");
        if (delayObj instanceof Integer) {
            helper.setZHLightDelay((int)delayObj);
        }

        // 保存自动开关配置信息。
        Object autoOffObj = configs.get("zh_light_off_enable");
        if (autoOffObj instanceof Integer) {
            // Any integer other than 1 saves auto-off as false.
            helper.setZHLightAutoOff((int)autoOffObj == 1);
        }

        // 保存自治灯亮秒数配置信息。
        Object offSecObj = configs.get("zh_light_off_sec");
        if (offSecObj instanceof Integer) {
            helper.setZhLightOffSec((int)offSecObj);
        }

        // 保存支持自治灯的网关SN。
        Object gwSnObj = configs.get("zh_light_selected_gateway");
        // Takes a Long[] as built by takeAllLocalConfig, or a JSONArray as produced after a JSON
        // round trip; elements of the JSONArray that are not Long are dropped.
        if (gwSnObj instanceof Long[]) {
            helper.setZHLightGateway((Long[])gwSnObj);
        } else if (gwSnObj instanceof JSONArray) {
            JSONArray array = (JSONArray)gwSnObj;
            List<Long> gwSns = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                Object tmpSnObj = array.get(i);
                if (tmpSnObj instanceof Long) {
                    gwSns.add((Long)tmpSnObj);
                }
            }
            helper.setZHLightGateway(gwSns.toArray(new Long[gwSns.size()]));
        }

        // 保存所有的矩阵信息。
        for (int i = 0; i < row*col; i++) {
            Object snObj = configs.get("zh_light_p_" + i);
            if (snObj instanceof Long) {
                helper.setZHLightRelation(i, (long)snObj);
            }
        }

        // Only storage is changed here, never the singleton's mPosItem; the result tells the
        // caller whether the imported data belongs to the singleton's community.
        return community == getInstance().mCurCommunityId;
    }

    // =============================================================
    //                  自治灯联动的闪烁
    // =============================================================
    public static final int DEFAULT_LIGHT_OFF_SEC = 2;

    /**
     * 设置闪烁亮时间。
     *
     * @param sec 亮秒数。
     */
    public void setZhLightOffSec(int sec) {
        mSharedPrfHelper.save(getSharedPfKey("zh_light_off_sec"), sec);
    }

    /**
     * 获得闪烁亮时间。
     *
     * @return 亮秒数。
     */
    public int getZHLightOffSec() {
        // Falls back to DEFAULT_LIGHT_OFF_SEC (2) when nothing is stored for this community.
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_off_sec"), DEFAULT_LIGHT_OFF_SEC);
    }


    public static final int DEFAULT_LIGHT_RANDOM_TIME = 50;

    /**
     * 配置随机时间。
     */
    public void setZhLightRandomTime(int sec) {
        mSharedPrfHelper.save(getSharedPfKey("zh_light_random_sec"), sec);
    }

    /**
     * 获取随机时间。
     */
    public int getZhLightRandomTime() {
        // Falls back to DEFAULT_LIGHT_RANDOM_TIME (50) when nothing is stored.
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_random_sec"), DEFAULT_LIGHT_RANDOM_TIME);
    }

    public static final int DEFAULT_LIGHT_RANDOM_ALPHA_TIME = 0;

    /**
     * 配置随机时间。
     */
    public void setZhLightRandomTimeAlpha(int sec) {
        mSharedPrfHelper.save(getSharedPfKey("zh_light_random_alpha_sec"), sec);
    }

    /**
     * 获取随机时间。
     */
    public int getZhLightRandomTimeAlpha() {
        // Falls back to DEFAULT_LIGHT_RANDOM_ALPHA_TIME (0) when nothing is stored.
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_random_alpha_sec"), DEFAULT_LIGHT_RANDOM_ALPHA_TIME);
    }

    // =============================================================
    //                  灯阵上联动灯的状态
    // =============================================================
    /**
     * 正常状态。
     */
    public static final int STATE_NORMAL = 0;
    /**
     * 未联动状态。
     */
    public static final int STATE_UN_RELATION = 1;
    /**
     * 冲突状态。直接SN所在的灯阵上，存在其他SN。
     */
    public static final int STATE_CONFLICT = 2;

    /**
     * 获取某灯所在的联动状态。
     *
     * @param sn 指定某灯的SN。
     * @return {@link #STATE_NORMAL}, {@link #STATE_UN_RELATION},{@link #STATE_CONFLICT}
     */
    public int takeDevState(long sn) {

        // Positions are visited in ascending key order and the first match decides the state:
        // NORMAL when the SN is primary there, CONFLICT when it is only contained; with no match
        // at all the result is UN_RELATION.
        for (int i = 0; i < mPosItem.size(); i++) {
            // 获取某个位置的信息。
            PosItem pItem = mPosItem.valueAt(i);
            if (pItem.isPrimary(sn)) {
                return STATE_NORMAL;
            } else if (pItem.containSn(sn)) {
                return STATE_CONFLICT;
            }
        }

        return STATE_UN_RELATION;
    }

    /**
     * 获取某灯的位置坐标。
     *
     * @param sn 指定某灯的SN。
     * @return {int[0], int[1]}
     */
    public int[] takePrimaryRowCol(long sn) {
        for (int i = 0; i < mPosItem.size(); i++) {
            // 获取某个位置的信息。
            PosItem pItem = mPosItem.valueAt(i);
            if (pItem.containSn(sn)) {
                return new int[]{pItem.row, pItem.col};
            }
        }
        // Both slots hold the same negative value when the SN is found in no position, so callers
        // must check for it before using it as a coordinate.
        return new int[]{-1073741823, -1073741823};
    }

    // =============================================================
    //                  灯阵相关操作。
    // =============================================================
    /**
     * 从本地配置更新到内部。
     */
    public void updateLocalConfig() {
        // 根据配置文件，建立位置索引表。
        readLocalAndInitPosItem();
        // 更新配置的网关位置情况。
        handleGwPosition();
    }

    /**
     * 建立网关和自治提灯的联动状态。
     */
    private void handleGwPosition() {
        // getZHLightGateway returns an array and Arrays.asList wraps it, so it is copied into an
        // ArrayList for the contains lookups below.
        List<Long> sns = new ArrayList<>();
        sns.addAll(Arrays.asList(getZHLightGateway()));

        // 遍历所有网关设备。
        for (McbGwDev gw : SdlModule.getAllGwDev()) {
            // Each gateway SdlModule reports is handled exactly once: enabled with checkCol true
            // when it is selected, disabled otherwise.
            if (sns.contains(gw.getSn())) {
                // 启用网关下所有灯的位置。
                enableGwSnPosition(gw.getSn(), true);
            } else {
                // 禁用网关下所有灯的位置。
                disableGwSnPosition(gw.getSn());
            }
        }
    }

    /**
     * 获取某个SN在灯阵上的位置信息，并禁用。
     *
     * @param sn 指定的灯SN。
     */
    private void disableSnPosition(long sn) {
        // 遍历灯阵上所有灯SN的可用信息。
        for (int i = 0; i < mPosItem.size(); i++) {
            // Stops at the first position whose disableSn returns true, so at most one position is
            // disabled for each SN.
            PosItem pItem = mPosItem.valueAt(i);
            if (pItem == null)
                continue;
            if (pItem.disableSn(sn)) {
                // 已禁用。
                return;
            }
        }
    }

    /**
     * 获取某个SN在灯阵上的位置信息，并启用。
     *
     * @param sn 指定的灯SN。
     */
    private void enableSnPosition(long sn, boolean checkCol) {
        // 遍历灯阵上所有灯SN的可用信息。
        for (int i = 0; i < mPosItem.size(); i++) {
            // Like disableSnPosition, this stops at the first position whose enableSn returns true
            // and passes checkCol through unchanged.
            PosItem pItem = mPosItem.valueAt(i);
            if (pItem == null)
                continue;
            if (pItem.enableSn(sn, checkCol)) {
                // 已启用。
                return;
            }
        }
    }

    /**
     * 检查某个灯在灯阵上是否存在冲突。
     *
     * @param sn 指定灯的SN。
     * @return true表示存在冲突，false表示不存在冲突。
     */
    private boolean checkSnPositionConflict(long sn) {
        // 遍历灯阵上所有灯SN的可用信息。
        for (int i = 0; i < mPosItem.size(); i++) {
            PosItem pItem = mPosItem.valueAt(i);
            if (pItem == null)
                continue;
            if (pItem.checkConflictSn(sn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断网关ID下的所有联动灯是否存在冲突。
     *
     * @param gwSn 网关SN。
     * @return true表示存在冲突。
     */
    public boolean checkGwSnConflict(long gwSn) {
        // Unbound slaves are skipped, and the first conflicting light makes the result true.
        for (McbLightSlave slave : SdlModule.getAllLightSlaveByGwSn(gwSn)) {
            if (slave.isUnBound())
                continue;
            if (checkSnPositionConflict(slave.getSn())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取网关下所有灯的位置，禁用所有位置信息。
     *
     * @param gwSn 网关SN。
     * @return true表示网关下存在挂载的灯，并且禁用了位置信息。
     */
    public boolean disableGwSnPosition(long gwSn) {
        List<McbLightSlave> slaves = SdlModule.getAllLightSlaveByGwSn(gwSn);
        // Returns false only when the gateway has no slaves at all; otherwise it returns true even
        // if no position held any of their SNs.
        if (slaves.size() > 0) {
            for (McbLightSlave slave : slaves) {
                disableSnPosition(slave.getSn());
            }
            return true;
        }
        return false;
    }

    /**
     * 获取网关下所有灯的位置，启用所有位置信息。
     *
     * @param gwSn 网关SN。
     * @return true表示网关下存在挂载的灯，并且启用了位置信息。
     */
    public boolean enableGwSnPosition(long gwSn, boolean checkCol) {
        // Returns true whenever the gateway has slaves, whether or not any position was enabled.
        List<McbLightSlave> slaves = SdlModule.getAllLightSlaveByGwSn(gwSn);
        if (slaves.size() > 0) {
            for (McbLightSlave slave : slaves) {
                enableSnPosition(slave.getSn(), checkCol);
            }
            return true;
        }
        return false;
    }

    // try to control all zh light.
    public void controlAllZHLight(boolean on) {

        // Only linked positions are switched, and each one only through the item takePrimaryItem
        // returns.
        for (int i = 0; i < mPosItem.size(); i++) {
            // 根据位置索引读取位置信息。
            PosItem pItem = mPosItem.valueAt(i);
            if (pItem == null || !pItem.isRelation()) {
                continue;
            }

            // 获取主灯信息。
            PosItem.DevItem item = pItem.takePrimaryItem();
            if (item != null) {
                controlLight(item.handle, on);
            }
        }

    }

    /**
     * Do light control。
     *
     * @param handle which light control.
     * @param on     do power on or off.
     */
    private void controlLight(int handle, boolean on) {
        // A handle that SdlModule cannot resolve is ignored without error.
        McbLightSlave lightDev = SdlModule.findLightSlaveByHandle(handle);
        if (lightDev != null) {
            McbLightCtrlHelper controlHelper = new McbLightCtrlHelper(lightDev);
            // Registers this helper as the delay provider, so getDelayValue below supplies the
            // delay for this power command.
            controlHelper.setLightDelayValueImpl(this);
            LightPowerInterface powerImpl = controlHelper.getLightImpl(LightPowerInterface.class);
            if (powerImpl != null) {
                powerImpl.setPower(on);
            }
        }
    }
    // =============================================================
    //                  获取指定行列号
    // =============================================================

    /**
     * 通过读取本地配置信息，再加工为更易读的数据结构。
     */
    private void readLocalAndInitPosItem() {
        // The table is rebuilt from scratch, so earlier in-memory changes that never reached
        // storage are lost.
        mPosItem.clear();

        // The in-memory size is reset from storage, with 5 rows and 10 columns when nothing is
        // stored.
        mCurMaxRow = getZHLightRow();
        mCurMaxCol = getZHLightCol();

        // 读取所有的矩阵信息。
        for (int row = 0; row < mCurMaxRow; row++) {
            for (int col = 0; col < mCurMaxCol; col++) {
                // 读取某个矩阵上的灯SN。
                long sn = getZHLightRelation(row, col);
                // Cells stored as 0 (cleared by clearSnPosition) or never written (read with a
                // default of 0) both count as empty; each filled cell becomes a position with one
                // device.
                if (sn != 0) {
                    // 再封装一次SN为节点。
                    PosItem.DevItem item = PosItem.DevItem.buildDevItem(sn, false, false);
                    if (item != null) {
                        // 封装一次行列号为位置信息。
                        PosItem pItem = new PosItem(row, col);
                        // 添加进灯SN节点列表。
                        pItem.devs.add(item);
                        // 添加进位置信息表。
                        mPosItem.put(pItem.getKey(mCurMaxCol), pItem);
                    }
                }
            }
        }
    }

    // =============================================================
    //                  以下配置信息都是直接读写SharedPrefs里数据。
    // =============================================================

    /**
     * 获取最大行。
     *
     * @return 行。
     */
    public int getMaxRow() {
        return mCurMaxRow;
    }

    /**
     * 获取最大列。
     *
     * @return 列。
     */
    public int getMaxCol() {
        return mCurMaxCol;
    }

    /**
     * 根据行列号，得到键。
     *
     * @param row 行。
     * @param col 列。
     * @return 键。
     */
    public int getKey(int row, int col) {
        // Uses the current column count, so with 10 columns, row 2 col 3 gives key 23; after a
        // column change the same cell maps to a different key.
        return getMaxCol() * row + col;
    }

    /**
     * 获取最终存入SP文件的键。
     *
     * @param key 开发者自己通过业务逻辑产生的本地存储键。
     * @return 最终存入SP文件的键。
     */
    private String getSharedPfKey(String key) {
        // Scopes every setting to the helper's community; for example, community 7 and
        // zh_light_row give 7_zh_light_row.
        return mCurCommunityId + "_" + key;
    }

    /**
     * 配置当前自治灯的总行。
     *
     * @param row 行数。
     */
    private void setZHLightRow(int row) {
        mSharedPrfHelper.save(getSharedPfKey("zh_light_row"), row);
    }

    /**
     * 获取当前自治灯的总行。
     *
     * @return 行数
     */
    private int getZHLightRow() {
        // Defaults to 5, matching the initial mCurMaxRow.
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_row"), 5);
    }

    /**
     * 配置当前自治灯的总列。
     *
     * @param col 列数。
     */
    private void setZHLightCol(int col) {
        mSharedPrfHelper.save(getSharedPfKey("zh_light_col"), col);
    }

    /**
     * 获取当前自治灯的总列。
     *
     * @return 列数
     */
    private int getZHLightCol() {
        // Defaults to 10, matching the initial mCurMaxCol.
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_col"), 10);
    }

    /**
     * 配置当前支持自治灯功能的网关SN
     *
     * @param sn 支持自治灯的网关SN。
     */
    public boolean setZHLightGateway(Long... sn) {
        // The SNs are joined with '-', so {12, 34} is saved as 12-34 and an empty array as an
        // empty string; a null array saves nothing and returns false.
        if (sn != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sn.length; i++) {
                builder.append(sn[i]);
                if (i != sn.length - 1) {
                    builder.append("-");
                }
            }
            mSharedPrfHelper.save(getSharedPfKey("zh_light_selected_gateway"), builder.toString());
            return true;
        }
        return false;
    }

    /**
     * 获得当前支持自治灯功能的网关SN
     *
     * @return 网关SN。
     */
    public Long[] getZHLightGateway() {
        String snStr = mSharedPrfHelper.take(getSharedPfKey("zh_light_selected_gateway"), "");
        // Splitting an empty string yields one empty element, so the length test rarely fires and
        // empty pieces are filtered out below.
        String[] items = snStr.split("-");
        if (items.length == 0) {
            return new Long[0];
        }

        List<String> snItems = new ArrayList<>();
        for (String str : items) {
            if (!str.isEmpty()) {
                snItems.add(str);
            }
        }
        Long[] gwSn = new Long[snItems.size()];
        int i = 0;
        for (String str : snItems) {
            // A piece that is not a valid long makes Long.valueOf throw NumberFormatException.
            gwSn[i] = Long.valueOf(str);
            i++;
        }
        return gwSn;
    }

    /**
     * 根据位置行列配置自治灯联动配置
     *
     * @param row 行。
     * @param col 列。
     * @param sn  自治灯SN。
     */
    private void setZHLightRelation(int row, int col, long sn) {
        setZHLightRelation(getKey(row, col), sn);
    }

    /**
     * 根据位置移除自治灯的联动配置。
     *
     * @param row 行
     * @param col 列
     */
    private void removeZHLightRelation(int row, int col) {
        removeZHLightRelation(getKey(row, col));
    }

    /**
     * 根据位置获取自治灯SN
     *
     * @param row 行
     * @param col 列
     * @return 自治灯SN
     */
    private long getZHLightRelation(int row, int col) {
        return getZHLightRelation(getKey(row, col));
    }

    /**
     * 根据位置获取自治灯SN
     *
     * @param key 键
     * @return 自治灯SN
     */
    private long getZHLightRelation(int key) {
        // Returns 0 when no SN is stored at this key.
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_p_" + key), 0L);
    }

    /**
     * 根据位置移除灯SN。
     *
     * @param key 键
     */
    private void removeZHLightRelation(int key) {
        // Deletes the key outright, unlike the 0 written by clearSnPosition; both read back as 0.
        mSharedPrfHelper.remove(getSharedPfKey("zh_light_p_" + key));
    }

    /**
     * 根据位置配置灯SN
     *
     * @param key 键
     * @param sn  自治灯SN
     */
    private void setZHLightRelation(int key, long sn) {
        // Writes under the same zh_light_p_ key that getZHLightRelation reads and
        // takeAllLocalConfig exports.
        mSharedPrfHelper.save(getSharedPfKey("zh_light_p_" + key), sn);
    }

    /**
     * 配置主灯自动开、关的配置。
     *
     * @param auto 配置自动开、关。
     */
    public void setZHLightAutoOff(boolean auto) {
        mSharedPrfHelper.save(getSharedPfKey("zh_light_auto_off"), auto);
    }

    /**
     * 获取主灯自动开、关的配置。
     *
     * @return 是否已配置自动开、关 true：已配置，false：未配置
     */
    public boolean getZHLightAutoOff() {
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_auto_off"), false);
    }

    /**
     * 配置主灯延时配置。
     *
     * @param delay 延时时间。
     */
    public void setZHLightDelay(int delay) {
        mSharedPrfHelper.save(getSharedPfKey("zh_light_delay"), delay);
    }

    /**
     * 获取主灯延时的配置。
     *
     * @return 延时时间
     */
    public int getZHLightDelay() {
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_delay"), 0);
    }

    /**
     * 配置主灯颜色配置。
     *
     * @param color 颜色配置数据。
     */
    public void setZHLightColor(int color) {
        mSharedPrfHelper.save(getSharedPfKey("zh_light_color"), color);
    }

    /**
     * 获取主灯颜色的配置。
     *
     * @return 颜色配置数据
     */
    public int getZHLightColor() {
        return mSharedPrfHelper.take(getSharedPfKey("zh_light_color"), 0);
    }

    /**
     * 过滤掉所有联动中的智能灯，按网关区分。
     * 返回结果-->
     *        K : 网关句柄
     *        V : 对应的智能灯SN列表。
     *
     * @return 对应的智能灯SN列表。
     */
    public SparseArray<List<Long>> filterAllRelationSn() {
        // Groups the primary SN of each linked position by its gateway handle; positions whose
        // handle is 0 are skipped.
        SparseArray<List<Long>> snFilter = new SparseArray<>();
        for (int i = 0; i < mPosItem.size(); i++) {
            // 根据位置索引读取位置信息。
            PosItem pItem = mPosItem.valueAt(i);
            if (pItem != null && pItem.isRelation()) {
                // 获取第一个设备所在网关句柄。
                int gwHandle = pItem.takePrimaryGwHandle();
                if (gwHandle == 0) {
                    continue;
                }
                // 根据网关句柄，获取已管理的设备SN。
                List<Long> sns = snFilter.get(gwHandle);
                // A list created for a new handle only enters the map through the put below, so
                // that put must stay after the add.
                if (sns == null) {
                    sns = new ArrayList<>();
                }
                // 获取矩阵上第一个设备。
                sns.add(pItem.takePrimarySn());
                // 保存返回。
                snFilter.put(gwHandle, sns);
            }
        }
        return snFilter;
    }

    // light control delay value, always 0.
    @Override
    public byte getDelayValue(@NonNull LightControlHelper helper) {
        // Always returns 0, so power commands sent through controlLight carry a delay value of 0.
        return 0;
    }
}
