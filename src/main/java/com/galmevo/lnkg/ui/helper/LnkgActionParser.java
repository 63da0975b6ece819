package com.galmevo.lnkg.ui.helper;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 把联动动作(触发或执行)的配置项解析成界面上的描述, 例如 "Turn on/off: On".
 * 配置项的标题和取值描述来自自定义清单 (manifest V2) 中该设备的控件.
 */
public class LnkgActionParser {
    private static final LnkgActionParser sParser = new LnkgActionParser();

    public static LnkgActionParser getParser() {
        return sParser;
    }

    /**
     * @return 场景中一个执行动作的描述
     */
    public String parseSceneItem(LnkgRuleDev devAction) {
        return parseRuleDev(devAction, false);
    }

    /**
     * @param isTrigger true: 触发动作; false: 执行动作
     * @return 动作各配置项的描述, 以 ", " 分隔
     */
    public String parseRuleDev(LnkgRuleDev devAction, boolean isTrigger) {
        StringBuilder sb = new StringBuilder();
        List<LnkgCfgItemBase> configs = devAction != null ? devAction.getDevConfigs() : null;
        if (SysUtils.Arrays.isEmpty(configs)) {
            return "";
        }
        for (LnkgCfgItemBase cfg : configs) {
            LnkgManifestCfgItemV2 item = findCfgItem(devAction.getDevId(), cfg.getName(), isTrigger);
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item != null && !SysUtils.Text.isEmpty(item.getTitle()) ? item.getTitle() : cfg.getName());
            sb.append(": ").append(parseValue(item, cfg));
        }
        return sb.toString();
    }

    /**
     * @return 配置值的描述: 在控件的取值表中时用对应的描述, 否则为数值本身
     */
    public String parseValue(LnkgManifestCfgItemV2 item, LnkgCfgItemBase cfg) {
        List<Integer> values = cfg.getArrValue();
        if (values.size() == 1 && item != null) {
            int index = item.getValueMap().indexOf(values.get(0));
            List<String> descs = item.getValueDesc();
            if (index >= 0 && index < descs.size()) {
                return descs.get(index);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Integer value : values) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * @return 自定义清单中设备 devId 名为 name 的控件, 没有时为null
     */
    public LnkgManifestCfgItemV2 findCfgItem(String devId, String name, boolean isTrigger) {
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        LnkgManifestV2.Dev dev = manifest != null ? manifest.findDev(devId) : null;
        if (dev == null || name == null) {
            return null;
        }
        for (LnkgManifestCfgItemV2 item : dev.getItems(isTrigger)) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }
}
