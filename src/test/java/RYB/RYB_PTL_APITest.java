/*
 * Exercises connect, the first frame sent, framing and parsing of received bytes into listData, a
 * refused connect and writing with no connection, against local ServerSockets. listData is static,
 * so it is emptied before each test.
 */
package RYB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class RYB_PTL_APITest {
	/**
	 * Returns a 20-byte frame that starts with the given values, with the rest zero.
	 */
	private static byte[] frame(int... b) {
		byte[] f = new byte[20];
		for (int i = 0; i < b.length; i++) {
			f[i] = (byte) b[i];
		}
		return f;
	}

	/**
	 * Waits up to 100 × 50 ms = 5 s, then requires exactly one record and removes it.
	 */
	private static String[] awaitRecord() throws InterruptedException {
		for (int i = 0; i < 100 && RYB_PTL_API.listData.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, RYB_PTL_API.listData.size());
		return RYB_PTL_API.listData.remove(0);
	}

	@Before
	public void clear() {
		RYB_PTL_API.listData.clear();
	}

	@Test
	public void connectSendsHeartbeatAndReceivesKeysAndBarcodes() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			assertTrue(RYB_PTL_API.RYB_PTL_Connect("127.0.0.1", server.getLocalPort(), 5));
			Socket s = server.accept();
			s.setSoTimeout(10000);
			byte[] got = new byte[20];
			new DataInputStream(s.getInputStream()).readFully(got);
			assertArrayEquals(frame(0, 0, 0, 0xFF, 0x0F, 8, 0x12, 0x10, 0, 0, 0, 0, 8, 0x10, 1), got);

			OutputStream out = s.getOutputStream();
			// 一帧分两次到达
			byte[] key = frame(0, 0, 0x0B, 0, 0, 0, 1, 0, 0, 0, 1, 2, 0x1F);
			// Sending 7 bytes, pausing, then sending 13 checks that the reader waits for a full
			// 20-byte frame.
			out.write(key, 0, 7);
			out.flush();
			Thread.sleep(300);
			out.write(key, 7, 13);
			out.flush();
			// Values are expected as unpadded lowercase hex: 0x0B gives b, and 0x1F gives 1f.
			assertArrayEquals(new String[] { "127.0.0.1", "0", "b", "1", "0", "0", "1", "2", "1f" }, awaitRecord());

			out.write(frame(0, 0xE1, 0, 0, 0, 0, 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'));
			out.flush();
			out.write(frame(0, 0xE1, 0, 0, 0, 0, '1', '2', '\r'));
			out.flush();
			// Only one record appears after both E1 frames, so text is expected to be collected
			// until the frame carrying the carriage return.
			assertArrayEquals(new String[] { "127.0.0.1", "e1", "0", "80", "ABCDEFGH12\r", "", "", "", "" }, awaitRecord());
		}
	}

	@Test
	public void connectToClosedPortReturnsFalse() throws Exception {
		int port;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = server.getLocalPort();
		}
		assertFalse(RYB_PTL_API.RYB_PTL_Connect("127.0.0.1", port, 5));
	}

	@Test
	public void writeWithoutConnectionReconnectsOnPort6020() throws Exception {
		try (ServerSocket server = new ServerSocket(6020, 1, InetAddress.getByName("127.0.0.2"))) {
			byte[] sent = frame(0, 0, 0x0B, 0, 0, 0, 1);
			assertTrue(new MoniterctrlThread(RYB_PTL_API.listTcp).WriteByteToNetStream("127.0.0.2", sent));
			Socket s = server.accept();
			s.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] got = new byte[20];
			// 心跳包可能先到
			do {
				in.readFully(got);
			} while (!Arrays.equals(sent, got));
		}
	}
}
