/*
 * Turns the config items of one linkage device (trigger or execution) into display text of the
 * form "Title: value, Title: value". For each config item, parseRuleDev uses findCfgItem to look
 * up the control of that name in the V2 manifest held in LnkgShareData, then takes the control's
 * title and asks parseValue for the value text. parseValue tries three sources in turn: a
 * description from LnkgUiMediator, the value table from getValueList, and finally the raw numbers.
 * getValueList prefers data the device module supplies through the mediator; a CircuitCount answer
 * makes getLineValues build per-line bit values from the manifest values.
 */
package com.galmevo.lnkg.ui.helper;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.decouple.lnkg.data.ValueList;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgSubDevMcbSn;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把联动动作(触发或执行)的配置项解析成界面上的描述, 例如 "Turn on/off: On".
 * 配置项的标题和取值描述来自自定义清单 (manifest V2) 中该设备的控件; 取值随所选设备而定的控件
 * (如情景面板的按键) 的取值表由设备模块的生成器给出; 生成器能描述的值 (如单火线各路的开关) 用它的描述.
 */
public class LnkgActionParser {
    /**
     * The parser has no fields, so one shared instance serves every caller.
     */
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
        // With no device, or a device without config items, the description is an empty string
        // rather than a partial one.
        List<LnkgCfgItemBase> configs = devAction != null ? devAction.getDevConfigs() : null;
        if (SysUtils.Arrays.isEmpty(configs)) {
            return "";
        }
        for (LnkgCfgItemBase cfg : configs) {
            // The trigger flag chooses which item list of the manifest device is searched, so the
            // same name can resolve differently for triggers and executions.
            LnkgManifestCfgItemV2 item = findCfgItem(devAction.getDevId(), cfg.getName(), isTrigger);
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Falls back to the raw config name when the manifest has no matching control or its
            // title is empty.
            sb.append(item != null && !SysUtils.Text.isEmpty(item.getTitle()) ? item.getTitle() : cfg.getName());
            sb.append(": ").append(parseValue(item, cfg, devAction));
        }
        return sb.toString();
    }

    /**
     * @return 控件的取值表: 设备模块为该控件类型给出的 (如所选情景面板的按键), 否则为清单中的;
     * 单火线的清单取值 (关/开) 作用于所选的路, 其余的路不受控
     */
    public ValueList getValueList(LnkgManifestCfgItemV2 item, LnkgRuleDev devAction) {
        // The request is keyed by the selected device's sn and the control's UI type, so the
        // answer depends on which device the user picked.
        LnkgUiDataBase data = LnkgUiMediator.getInstance().uiDataRequest(devAction.getSeltDevSn(), item.getUiType());
        if (data instanceof CircuitCount) {
            return getLineValues(item, devAction, ((CircuitCount) data).getMaxLine());
        }
        // A manifest table pairs getValueMap entries with getValueDesc entries by index.
        return data instanceof ValueList ? (ValueList) data : new ValueList(item.getValueMap(), item.getValueDesc());
    }

    /**
     * 单火线各路的值: 第i路 (从0开始) 受控时位i为开关, 不受控时位(16+i)为1
     */
    private ValueList getLineValues(LnkgManifestCfgItemV2 item, LnkgRuleDev devAction, int maxLine) {
        // Line numbers taken from the sub-device id lists are 1-based, which is why the loop below
        // tests i + 1 for line i.
        List<Integer> ids = new ArrayList<>();
        // Only LnkgSubDevMcbSn entries contribute lines; any other sn object is skipped.
        for (Object sn : devAction.getSn()) {
            if (sn instanceof LnkgSubDevMcbSn) {
                ids.addAll(((LnkgSubDevMcbSn) sn).getSubDevIdList());
            }
        }
        ValueList table = new ValueList(new ArrayList<Integer>(), item.getValueDesc());
        for (Integer onoff : item.getValueMap()) {
            int value = 0;
            for (int i = 0; i < maxLine; i++) {
                value |= ids.contains(i + 1) ? onoff << i : 0x10000 << i;
            }
            // Each manifest value adds exactly one entry, so values stay index-aligned with the
            // manifest descriptions copied into the table.
            table.mValues.add(value);
        }
        return table;
    }

    /**
     * @return 配置值的描述: 设备模块为第一个值给出的, 或第一个值在控件的取值表中时用对应的描述 (其后的值不显示), 否则为数值本身
     */
    public String parseValue(LnkgManifestCfgItemV2 item, LnkgCfgItemBase cfg, LnkgRuleDev devAction) {
        List<Integer> values = cfg.getArrValue();
        if (!values.isEmpty() && item != null) {
            // Only the first value is offered to the device module; a non-null answer wins over
            // any table.
            String desc = LnkgUiMediator.getInstance().uiValueRequest(devAction.getSeltDevSn(), item.getUiType(), values.get(0));
            if (desc != null) {
                return desc;
            }
            ValueList table = getValueList(item, devAction);
            // A first value missing from the table, or an index past the end of the description
            // list, falls through to the raw numbers.
            int index = table.mValues.indexOf(values.get(0));
            if (index >= 0 && index < table.mDescs.size()) {
                return table.mDescs.get(index);
            }
        }
        // Raw form joins every value with '/': [1, 2] gives "1/2", and an empty list gives "".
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
        // Until a V2 manifest is cached, no control can be found and callers fall back to raw
        // names and values.
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        LnkgManifestV2.Dev dev = manifest != null ? manifest.findDev(devId) : null;
        if (dev == null || name == null) {
            return null;
        }
        // The first item whose name matches is returned; any later item with the same name is
        // never reached.
        for (LnkgManifestCfgItemV2 item : dev.getItems(isTrigger)) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }
}
