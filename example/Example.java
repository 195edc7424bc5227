// The library's example: connects to a controller and prints each record it receives, until stopped.
// Run after mvn -B compile: java -cp target/classes example/Example.java 127.0.0.1 6020

import RYB.EventLog;
import RYB.RYB_PTL_API;

public class Example {
	public static void main(String[] args) throws Exception {
		new EventLog("log");
		boolean ok = RYB_PTL_API.RYB_PTL_Connect(args[0], Integer.parseInt(args[1]), 5);
		System.out.println("RYB_PTL_Connect: " + ok);
		int shown = 0;
		while (true) {
			while (shown < RYB_PTL_API.listData.size()) {
				String text = String.join(" | ", RYB_PTL_API.listData.get(shown++));
				System.out.println(text.replace("\r", "\\r").replace("\t", "\\t").replace("\n", "\\n"));
			}
			Thread.sleep(200);
		}
	}
}
