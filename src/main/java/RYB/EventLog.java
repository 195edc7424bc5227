/*
 * Appends timestamped lines to one log file per day under a static root folder, which the
 * constructor changes for every caller at once; writes are synchronized on the class.
 */
package RYB;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志操作
 */
public class EventLog {
	/**
	 * Default root is a "log" folder under the working directory, used until an instance is built
	 * with another path.
	 */
	static String sRootPath = System.getProperty("user.dir") + File.separator + "log";

	public EventLog(String rootPath) {
		try {
			File folder = new File(rootPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// Assigned only after the folder step, so a null path throws first and the previous
			// root stays in place.
			sRootPath = rootPath;
		} catch (Exception e) {
		}
	}

	/**
	 * 写日志到文件
	 * 
	 * @param logMessage
	 */
	public static synchronized void WriteLogToFile(String logMessage) {
		try {
			File folder = new File(sRootPath);
			if (!folder.exists()) {
				folder.mkdir();
			}
			Date now = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String sdate = dateFormat.format(now);
			// The day formatted as yyyy-MM-dd names the file, so each calendar day starts a new
			// file.
			String sFileName = sdate + ".log";
			File file = new File(sRootPath + File.separator + sFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			try (BufferedWriter out = new BufferedWriter(new FileWriter(file, true))) {
				// Opens in append mode and closes on every call; each line is "yyyy-MM-dd
				// HH:mm:ss:message" ending in CRLF.
				out.append(df.format(new Date()) + ":" + logMessage + "\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
