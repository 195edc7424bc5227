/*
 * Pairs a controller's ip with data streams over its socket, so readers and writers use these
 * streams in place of the socket. Building one fails with IOException if the socket's streams
 * cannot be obtained.
 */
package RYB;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 一个控制器的TCP连接
 */
class TcpStruct {
	private String ip;
	private DataInputStream dataInputStream;
	private DataOutputStream dataOutputStream;

	public TcpStruct(String ip, Socket socket) throws IOException {
		this.ip = ip;
		this.dataInputStream = new DataInputStream(socket.getInputStream());
		this.dataOutputStream = new DataOutputStream(socket.getOutputStream());
	}

	public String getIp() {
		return ip;
	}

	public DataInputStream getDataInputStream() {
		return dataInputStream;
	}

	public DataOutputStream getDataOutputStream() {
		return dataOutputStream;
	}
}
