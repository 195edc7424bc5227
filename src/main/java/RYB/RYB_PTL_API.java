/*
 * Connects to a controller over TCP, keeps one listTcp entry per ip, starts a reader thread for
 * each connection and one shared monitor thread over listTcp. Received records are appended to
 * listData, which callers read by index as it grows.
 */
package RYB;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 控制器接口:连接、心跳、接收数据
 */
public class RYB_PTL_API {
	/**
	 * 已连接的控制器
	 */
	static CopyOnWriteArrayList<TcpStruct> listTcp = new CopyOnWriteArrayList<TcpStruct>();

	/**
	 * 收到的数据,每条为 ip, tagH, tagL, 颜色, 五个字段
	 */
	public static List<String[]> listData = new CopyOnWriteArrayList<String[]>();

	/**
	 * Created on the first successful connect and replaced only once it is no longer alive.
	 * Because connect is synchronized, two callers cannot start two monitors.
	 */
	private static MoniterctrlThread moniter;

	/**
	 * 连接控制器,timeout 为秒
	 * 
	 * @return 连接成功返回true
	 */
	public static synchronized boolean RYB_PTL_Connect(String ip, int port, int timeout) {
		try {
			Socket socket = new Socket();
			// timeout is in seconds, so 5 waits up to 5000 ms.
			socket.connect(new InetSocketAddress(ip, port), timeout * 1000);
			TcpStruct tcps = new TcpStruct(ip, socket);
			listTcp.removeIf(oneObj -> oneObj.getIp().equals(ip));
			listTcp.add(tcps);
			new ReadDataFromServerThread(tcps).start();
			if (moniter == null || !moniter.isAlive()) {
				moniter = new MoniterctrlThread(listTcp);
				moniter.start();
			}
			EventLog.WriteLogToFile("[控制器IP:" + ip + ":" + port + "]连接成功");
			return true;
		} catch (Exception e) {
			EventLog.WriteLogToFile("[控制器IP:" + ip + ":" + port + "]连接失败." + e.toString());
			return false;
		}
	}

	/**
	 * 把收到的一条数据加入列表
	 */
	public static void AddDataToList(String ip, String tagH, String tagL, String sColor,
			String sw, String sq, String sb, String ss, String sg) {
		listData.add(new String[] { ip, tagH, tagL, sColor, sw, sq, sb, ss, sg });
	}
}
