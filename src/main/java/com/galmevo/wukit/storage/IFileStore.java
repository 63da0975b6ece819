package com.galmevo.wukit.storage;

import java.io.File;

/**
 * 文件目录存储：从根目录出发逐级进入子目录（不存在时创建）
 */
public interface IFileStore {
    /** 进入子目录（可多级），返回是否成功 */
    boolean changeDir(String... dirs);

    /** 当前目录 */
    File getCurrentFile();
}
