/*
 * Sends a fixed 20-byte frame every six seconds to each controller in a shared list of TcpStruct
 * connections, logging ok or NG per IP. A write looks the IP up in the list to get its output
 * stream; when there is none, or a write throws, it calls RYB_PTL_API.RYB_PTL_Connect with the IP,
 * 6020 and 5, then looks the IP up again and writes once more. The loop runs until another thread
 * sets the exit flag.
 */
package RYB;

import java.io.DataOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 心跳包线程,读协议是20个字节
 */
class MoniterctrlThread extends Thread {
	/**
	 * Volatile so a value set by another thread is seen by the loop; it is checked once per cycle,
	 * so stopping can take up to the six-second sleep.
	 */
	public volatile boolean exit = false;
 
	// 字符串转16进制byte[]
	public int[] strToHexByte(String hexString) {
		int[] returnBytes;

		// Spaces are dropped and each pair of hex digits parsed, so "0F 08" becomes "0F08" and
		// then the ints 15 and 8.
		hexString = hexString.replace(" ", "");// 先去掉空格
		if ((hexString.length() % 2) != 0) {
			hexString += " ";
		}
		returnBytes = new int[hexString.length() / 2];

		for (int i = 0; i < returnBytes.length; i++) {
			String str = hexString.substring(i * 2, i * 2 + 2);
			returnBytes[i] = Integer.parseInt(str, 16);
		}
		return returnBytes;
	}

	/**
	 * The constructor replaces this default with the caller's list, so the thread iterates the
	 * same list that other code may edit.
	 */
	private List<TcpStruct> _listMonitor = new CopyOnWriteArrayList<TcpStruct>();

	public MoniterctrlThread(List<TcpStruct> _listMonitor) {
		this._listMonitor = _listMonitor;
	}

	/**
	 * 向服务器写入字节
	 * 
	 * @param ip
	 * @param mByte
	 * @return
	 */
	public boolean WriteByteToNetStream(String ip, byte[] mByte) {
		try {
			DataOutputStream dataStream = null;
			// The first entry with a matching IP wins; the loop stops there whether or not getting
			// its stream succeeded.
			for (TcpStruct oneObj : _listMonitor) {
				if (oneObj.getIp().equals(ip)) {
					try {
						dataStream = oneObj.getDataOutputStream();
					} catch (Exception ex) {
						EventLog.WriteLogToFile("[传入控制器IP:" + ip + "]网络流获取失败."
								+ ex.toString());
						dataStream = null;
					}
					break;
				}
			}
			// Null here means either no matching entry or a failed getter.
			if (dataStream == null) {
				EventLog.WriteLogToFile("[传入控制器IP:" + ip + "]没有创建连接.");
				if (RYB_PTL_API.RYB_PTL_Connect(ip, 6020, 5)) {
					// 如果连接成功，重新获取dataStream
					for (TcpStruct oneObj : _listMonitor) {
						if (oneObj.getIp().equals(ip)) {
							dataStream = oneObj.getDataOutputStream();
							break;
						}
					}
				} else {
					EventLog.WriteLogToFile("[传入控制器IP:" + ip + "]二次连接失败.");
					return false;
				}
			}
			// After a reconnect, dataStream can still be null if no entry matches; the else branch
			// then tries connecting once more.
			if (dataStream != null) {
				try {
					try {
						// Waits 20 ms before the first write, which always sends exactly 20 bytes,
						// so mByte must hold at least 20.
						Thread.sleep(20);
						dataStream.write(mByte, 0, 20);
						return true;
					} catch (Exception se) {
						// 此环节异常：写入数据流，连接自动断开，语句并不能捕获该异常，需要重新连接
						if (RYB_PTL_API.RYB_PTL_Connect(ip, 6020, 5)) {
							// 如果连接成功，重新获取dataStream
							for (TcpStruct oneObj : _listMonitor) {
								if (oneObj.getIp().equals(ip)) {
									dataStream = oneObj.getDataOutputStream();
									break;
								}
							}
							EventLog.WriteLogToFile("1[传入控制器IP:" + ip
									+ "]中断，重新连接成功");
							dataStream.write(mByte, 0, 20);
							EventLog.WriteLogToFile("2[传入控制器IP:" + ip
									+ "]中断，重新连接成功，并再次写入数据完成");
							return true;
						} else {
							EventLog.WriteLogToFile("3[传入控制器IP:" + ip + "]中断，重新连接失败.");
							return false;
						}
					}
				} catch (Exception da) {
					// 重连后写入仍然异常，再次重新连接
					if (RYB_PTL_API.RYB_PTL_Connect(ip, 6020, 5)) {
						for (TcpStruct oneObj : _listMonitor) {
							if (oneObj.getIp().equals(ip)) {
								dataStream = oneObj.getDataOutputStream();
								break;
							}
						}
						EventLog.WriteLogToFile("5.[传入控制器IP:" + ip
								+ "]写入异常时，重新连接成功.");
						dataStream.write(mByte, 0, 20);
						EventLog.WriteLogToFile("6.[传入控制器IP:" + ip
								+ "]写入异常时，重新连接成功.写入成功");
						return true;
					}
					EventLog.WriteLogToFile("7.[传入控制器IP:" + ip + "]重连失败.");
					return false;
				}
			} else {
				EventLog.WriteLogToFile("【发送失败】[控制器IP:" + ip
						+ "],不能写入网络流，需要重新连接。]");
				if (RYB_PTL_API.RYB_PTL_Connect(ip, 6020, 5)) {
					// 如果连接成功，重新获取dataStream
					for (TcpStruct oneObj : _listMonitor) {
						if (oneObj.getIp().equals(ip)) {
							dataStream = oneObj.getDataOutputStream();
							break;
						}
					}
					dataStream.write(mByte, 0, 20);
					EventLog.WriteLogToFile("【发送成功】[控制器IP:" + ip
							+ "],重新连接，并发送成功。]");
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			EventLog.WriteLogToFile("【发送失败】[控制器IP:" + ip + "]," + e.toString()
					+ "]");
		}
		return false;
	}

	@Override
	public void run() {
		try {
			while (!exit) {
				try {
					// 每隔6秒发一次心跳包，读协议，20个字节
					String sByteString = "00 00 00 FF 0F 08 12 10 00 00 00 00 08 10 01 00 00 00 00 00";
					// The frame is rebuilt each cycle from the fixed hex string; the cast keeps
					// the low 8 bits, so 0xFF becomes -1 as a byte.
					int[] mByte = strToHexByte(sByteString);
					byte[] writebyte = new byte[20];
					for (int i = 0; i < 20; i++) {
						writebyte[i] = (byte) mByte[i];
					}
					// Sending goes by IP lookup, so two entries with the same IP both write
					// through the first one's stream.
					for (TcpStruct oneObj : _listMonitor) {
						boolean sent = this.WriteByteToNetStream(oneObj.getIp(), writebyte);
						if(sent){
							EventLog.WriteLogToFile("[心跳包" + oneObj.getIp() + "][ok]");
						}else{
							EventLog.WriteLogToFile("[心跳包" + oneObj.getIp() + "][NG]");
						}
					}
				} catch (Exception ex) {
					EventLog.WriteLogToFile("[心跳包[NG]" + ex.toString());
				}
				// 每隔6秒发一次
				Thread.sleep(6000);
			}
		} catch (Exception e) {
			// An interrupt during the sleep lands here and ends the thread.
			EventLog.WriteLogToFile("[心跳包[NG]---run:" + e.toString());
		}
	}
}
