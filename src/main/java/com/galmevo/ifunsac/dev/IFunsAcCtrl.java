package com.galmevo.ifunsac.dev;

import com.galmevo.ifunsac.data.ClibApTemplateItem;

/**
 * iFuns 路由/AP 控制器的控制接口，返回 KitRs 结果码
 */
public interface IFunsAcCtrl {
    /** 新建（编号 0）或修改一个 AP 模板 */
    int ctrlApTemplateItem(ClibApTemplateItem templateItem);

    /** 修改 AP 名字 */
    int setApName(byte apId, String apName);

    /** 控制器工作模式：1 路由，2 旁路 */
    int setAcMode(byte acMode);

    /** AP 工作模式：1 路由，2 旁路 */
    int setApMode(byte mode);

    /** 删除模板 */
    int delApTemplate(byte templateId);

    /** 把模板关联到若干 AP */
    int relateApTemplate(byte templateId, byte[] apId);
}
