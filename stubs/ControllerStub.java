// Stand-in for a pick-to-light controller (a device we do not have), for trying the library on this
// machine. Run: java stubs/ControllerStub.java [port] [address]  (defaults 6020 127.0.0.1)
// Prints connected/closed per connection and each 20-byte frame received, in hex. Each line of hex
// bytes typed on standard input is sent, zero-padded to 20 bytes, to every connected client.
// It answers nothing by itself and ends at end of input.

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControllerStub {
	static final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6020;
		String address = args.length > 1 ? args[1] : "127.0.0.1";
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(address));
		System.out.println("listening on " + address + ":" + port);
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					clients.add(s);
					System.out.println("connected " + s.getRemoteSocketAddress());
					new Thread(() -> read(s)).start();
				}
			} catch (Exception e) {
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = stdin.readLine()) != null) {
			String hex = line.replace(" ", "");
			if (hex.isEmpty()) {
				continue;
			}
			try {
				byte[] frame = new byte[20];
				for (int i = 0; i < hex.length() / 2 && i < 20; i++) {
					frame[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
				}
				for (Socket s : clients) {
					s.getOutputStream().write(frame);
				}
				System.out.println("sent to " + clients.size() + " client(s)");
			} catch (Exception e) {
				System.out.println("not sent: " + e);
			}
		}
		System.exit(0);
	}

	static void read(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] frame = new byte[20];
			while (true) {
				in.readFully(frame);
				StringBuilder sb = new StringBuilder();
				for (byte b : frame) {
					sb.append(String.format("%02X ", b));
				}
				System.out.println(s.getRemoteSocketAddress() + " " + sb.toString().trim());
			}
		} catch (Exception e) {
		}
		clients.remove(s);
		System.out.println("closed " + s.getRemoteSocketAddress());
	}
}
