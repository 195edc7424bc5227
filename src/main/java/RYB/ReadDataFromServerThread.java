/*
 * Reads 20-byte frames from one controller connection until the stream ends. Each frame goes to
 * RYB_PTL_API.AddDataToList, tagged with the connection's IP and the hex bytes at offsets 1 and 2,
 * either as accumulated barcode text or as status fields.
 */
package RYB;

import java.io.DataInputStream;

/**
 * 从读取读服器数据网络流线程
 */
class ReadDataFromServerThread extends Thread {
	private TcpStruct tcps;

	public ReadDataFromServerThread(TcpStruct ts) {
		this.tcps = ts;
	}

	@Override
	public void run() {
		DataInputStream dataRead = tcps.getDataInputStream();
		try {
			byte[] receiveBuffer = new byte[20];
			int bytesReceived = 0;
			String sReader = "";// 读到的条码数据
			// Loops until read returns -1. Each pass handles one 20-byte frame.
			while ((bytesReceived = dataRead.read(receiveBuffer, 0,
					receiveBuffer.length)) > 0) {
				// 帧未读满时读完其余字节
				dataRead.readFully(receiveBuffer, bytesReceived, receiveBuffer.length - bytesReceived);
				// Errors within one frame are swallowed, so the next frame is still read.
				try {
					Thread.sleep(100);
					// Hex is lowercase and unpadded, e.g. 0x0A gives "a"; the "E" test therefore
					// matches 0xE0 through 0xEF and also 0x0E.
					String tagH = Integer.toHexString(receiveBuffer[1] & 0xFF);
					String tagL = Integer.toHexString(receiveBuffer[2] & 0xFF);
					if (tagH.toUpperCase().startsWith("E")
							|| tagL.toUpperCase().startsWith("FC")) {
						// Bytes 6 to 13 carry a text chunk, decoded with the platform charset and
						// joined across frames until a CR, tab or LF arrives.
						sReader += new String(receiveBuffer, 6, 8);
						// 去掉无效字符(无用字符)
						sReader = sReader.replaceAll("\0", "");

						// 读到结束符时才提交条码数据
						if (sReader.indexOf("\r") >= 0
								|| sReader.indexOf("\t") >= 0
								|| sReader.indexOf("\n") >= 0) {
							RYB_PTL_API.AddDataToList(tcps.getIp(), tagH,
									tagL, "80", sReader, "", "", "", "");
							sReader = "";
						}
						continue;
					}
					// Status path: bytes 8 to 12 and color byte 6 are passed as hex strings, one
					// call per frame.
					String sw = Integer.toHexString(receiveBuffer[8] & 0xFF);
					String sq = Integer.toHexString(receiveBuffer[9] & 0xFF);
					String sb = Integer.toHexString(receiveBuffer[10] & 0xFF);
					String ss = Integer.toHexString(receiveBuffer[11] & 0xFF);
					String sg = Integer.toHexString(receiveBuffer[12] & 0xFF);
					String sColor = Integer.toHexString(receiveBuffer[6] & 0xFF);

					// 每读到一个状态就给他丢进去
					RYB_PTL_API.AddDataToList(tcps.getIp(), tagH, tagL, sColor,
							sw, sq, sb, ss, sg);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// End of stream leaves the loop without logging, but readFully reaching the end
			// mid-frame throws EOFException, which is logged here.
			EventLog.WriteLogToFile("[控制器IP:" + tcps.getIp() + "]读取数据失败." + e.toString());
		}
	}
}
