/*
 * Checks that EventLog, given a folder, writes each message to a file there named by today's date,
 * as one timestamped line ending in CRLF.
 */
package RYB;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventLogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesOneFilePerDayInTheFolder() throws Exception {
		new EventLog(tmp.getRoot().getPath());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		EventLog.WriteLogToFile("x");
		String text = new String(Files.readAllBytes(new File(tmp.getRoot(), today + ".log").toPath()), "UTF-8");
		// matches covers the whole text, so the file must hold just this one line; the fresh
		// TemporaryFolder ensures that.
		assertTrue(text, text.matches(today + " \\d\\d:\\d\\d:\\d\\d:x\r\n"));
	}
}
