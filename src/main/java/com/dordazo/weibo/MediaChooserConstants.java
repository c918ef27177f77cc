/*
 * Rounds a file's length up to whole megabytes.
 */
package com.dordazo.weibo;

import java.io.File;

public class MediaChooserConstants {

	/** 文件大小(MB, 不足1MB按1MB计), 无效文件为0 */
	public static long checkMediaFileSize(File file, boolean isVideo) {
		// 1 byte gives 1, 1048576 bytes gives 1, and 1048577 bytes gives 2; a zero length gives 0.
		return (file.length() + 1024 * 1024 - 1) / (1024 * 1024);
	}
}
