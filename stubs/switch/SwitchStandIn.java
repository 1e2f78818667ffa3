// Stand-in for the VoIP operator's switch: its signalling and media (UDP), SMS (UDP, logged), top-up (TCP)
// and picture (HTTP) services, for running and testing the dialer on this machine. JDK only, no build:
//   java stubs/switch/SwitchStandIn.java [port] [dataFile]
// Defaults: port 5060, data stubs/switch/switch-data.txt (other files resolve against its folder).
// Logs each line received as "<< line" and each line sent as ">> line". Each stdin line sends a
// chat message to the last registered client: <from> <groupId> <groupName> <members> <text...>
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SwitchStandIn {
	static class Account {
		final String password, id;
		BigDecimal balance;

		Account(String password, BigDecimal balance, String id) {
			this.password = password;
			this.balance = balance;
			this.id = id;
		}
	}

	static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	static final Map<String, String> conf = new HashMap<>(), stun = new HashMap<>(), amounts = new HashMap<>();
	static final Map<String, String> operators = new LinkedHashMap<>(), presence = new ConcurrentHashMap<>();
	static final Map<String, Account> accounts = new ConcurrentHashMap<>();
	static final Map<String, SocketAddress> clients = new ConcurrentHashMap<>();
	static final Set<String> calls = ConcurrentHashMap.newKeySet();
	static final AtomicInteger messageIds = new AtomicInteger();
	static final Random random = new Random();
	static volatile String lastUser;
	static Path dir;
	static String host;
	static int port;
	static DatagramSocket udp;

	public static void main(String[] args) throws Exception {
		port = args.length > 0 ? Integer.parseInt(args[0]) : 5060;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/switch/switch-data.txt").toAbsolutePath();
		dir = data.getParent();
		for (String line : Files.readAllLines(data)) {
			String[] w = line.strip().split("\\s+", 3);
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			switch (w[0]) {
			case "account" -> {
				String[] a = w[2].split("\\s+");
				accounts.put(w[1], new Account(a[0], new BigDecimal(a[1]), a[2]));
			}
			case "operator" -> operators.put(w[1], w[2]);
			case "amounts" -> amounts.put(w[1], w[2]);
			case "stun" -> stun.put(w[1], w[2].replaceAll("\\s+", " "));
			default -> conf.put(line.substring(0, line.indexOf('=')).strip(), line.substring(line.indexOf('=') + 1).strip());
			}
		}
		host = conf.get("host");
		InetAddress bind = InetAddress.getByName(host);
		udp = new DatagramSocket(new InetSocketAddress(bind, port));
		ServerSocket tcp = new ServerSocket(port, 50, bind);
		HttpServer http = HttpServer.create(new InetSocketAddress(bind, port + 1), 0);
		http.createContext("/pictures/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/pictures/".length());
			out.println("<< " + ex.getRequestMethod() + " " + ex.getRequestURI());
			Path file = name.matches("[\\w.-]+") && !name.contains("..") ? dir.resolve("pictures").resolve(name) : null;
			byte[] body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			out.println(">> " + (body == null ? 404 : 200));
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		new Thread(SwitchStandIn::signalling).start();
		stun.values().stream().map(p -> Integer.parseInt(p.replaceAll(".*smsPort=(\\d+).*", "$1"))).filter(p -> p > 0).distinct()
				.forEach(p -> new Thread(() -> sms(p)).start());
		new Thread(() -> {
			while (true) {
				try {
					Socket s = tcp.accept();
					new Thread(() -> topUp(s)).start();
				} catch (IOException e) {
					out.println("-- " + e);
				}
			}
		}).start();
		out.println("SwitchStandIn ready udp/tcp " + port + " http " + (port + 1));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; )
			chat(line.strip());
	}

	static void signalling() {
		byte[] buf = new byte[2048];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				String line = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).strip();
				out.println("<< " + line);
				String reply;
				try {
					reply = signal(line.split(" "), line, p.getSocketAddress());
				} catch (RuntimeException e) {
					reply = "ERROR bad request";
				}
				if (reply != null)
					send(reply, p.getSocketAddress());
			} catch (IOException e) {
				out.println("-- " + e);
			}
		}
	}

	static String signal(String[] w, String line, SocketAddress from) {
		switch (w[0]) {
		case "STUN":
			String profile = stun.get(w[1]);
			return profile == null ? "ERROR unknown operator" : "STUN " + profile + " mobileTopUpServerPort=" + port
					+ " pictureUrl=http://" + host + ":" + (port + 1) + "/pictures/";
		case "REGISTER":
			Account a = accounts.get(w[1]);
			if (a == null || !a.password.equals(w[2]))
				return "FORBIDDEN";
			clients.put(w[1], from);
			lastUser = w[1];
			return "REGISTERED";
		case "BALANCE":
			a = accounts.get(w[1]);
			if (a == null)
				return "FORBIDDEN";
			synchronized (a) {
				return "BALANCE " + a.balance.setScale(2).toPlainString();
			}
		case "SIGNUP":
			String user = line.replaceAll("\\D", ""), pin = String.format("%04d", random.nextInt(10000));
			if (user.isEmpty())
				return "ERROR bad request";
			accounts.put(user, new Account(pin, new BigDecimal("0.00"), "A" + user));
			return "PIN " + user + " " + pin;
		case "UNREGISTER":
			clients.remove(w[1]);
			return null;
		case "SUBSCRIBE":
			return null;
		case "PRESENCE":
			presence.put(w[1], w[2]);
			return null;
		case "INVITE":
			if (!clients.containsKey(w[1]))
				return "FORBIDDEN";
			InetSocketAddress media = new InetSocketAddress(((InetSocketAddress) from).getAddress(), Integer.parseInt(w[3]));
			calls.add(w[1]);
			new Thread(() -> call(w[1], from, media)).start();
			return null;
		case "BYE":
			calls.remove(w[1]);
			return null;
		case "MESSAGE":
			String[] m = line.split(" ", 8);
			SocketAddress to = clients.get(m[2]);
			if (to != null)
				send("MESSAGE " + m[1] + " " + clients.entrySet().stream().filter(e -> e.getValue().equals(from)).map(Map.Entry::getKey)
						.findFirst().orElse("-") + " " + String.join(" ", Arrays.copyOfRange(m, 3, 8)), to);
			return "STATUS " + m[1] + (accounts.containsKey(m[2]) ? " 200" : " 404");
		default:
			return "ERROR unknown request";
		}
	}

	// Rings; unless the client hangs up (BYE), answers after 300 ms with its media port, streams the voice file as G.729
	// RTP every 20 ms to where the client's latest RTP came from, logs the client's voice packets, then hangs up.
	static void call(String user, SocketAddress signal, SocketAddress media) {
		try (DatagramSocket rtp = new DatagramSocket(0, udp.getLocalAddress())) {
			SocketAddress[] peer = { media };
			Set<SocketAddress> sources = ConcurrentHashMap.newKeySet();
			AtomicInteger got = new AtomicInteger();
			new Thread(() -> {
				DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
				try {
					while (true) {
						rtp.receive(p);
						sources.add(peer[0] = p.getSocketAddress());
						got.incrementAndGet();
					}
				} catch (IOException e) {
				}
			}).start();
			send("RINGING", signal);
			Thread.sleep(300);
			if (calls.contains(user))
				send("ANSWERED " + rtp.getLocalPort(), signal);
			byte[] voice = Files.readAllBytes(dir.resolve(conf.get("voice")));
			int ssrc = (int) Long.parseLong(conf.getOrDefault("ssrc", "305419896"));
			for (int i = 0; i < voice.length / 20 && calls.contains(user); i++) {
				ByteBuffer b = ByteBuffer.allocate(32).put((byte) 0x80).put((byte) 18).putShort((short) (i + 1))
						.putInt(i * 160).putInt(ssrc).put(voice, i * 20, 20);
				rtp.send(new DatagramPacket(b.array(), 32, peer[0]));
				Thread.sleep(20);
			}
			out.println("-- " + user + "'s call: " + got + " voice packets from " + sources.size() + " ports");
			if (calls.remove(user))
				send("BYE", signal);
		} catch (Exception e) {
			out.println("-- call failed: " + e);
		}
	}

	// Logs each SMS that reaches an operator's SMS port
	static void sms(int smsPort) {
		try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(host, smsPort))) {
			for (DatagramPacket p = new DatagramPacket(new byte[2048], 2048);; out.println("<< " + new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)))
				s.receive(p);
		} catch (IOException e) {
			out.println("-- " + e);
		}
	}

	static void send(String line, SocketAddress to) {
		byte[] b = line.getBytes(StandardCharsets.UTF_8);
		try {
			udp.send(new DatagramPacket(b, b.length, to));
			out.println(">> " + line);
		} catch (IOException e) {
			out.println("-- " + e);
		}
	}

	static void chat(String line) {
		if (line.isEmpty())
			return;
		String[] w = line.split("\\s+", 5);
		String user = lastUser;
		SocketAddress to = user == null ? null : clients.get(user);
		if (w.length < 5)
			out.println("usage: <from> <groupId> <groupName> <members> <text...>");
		else if (to == null)
			out.println("no registered client");
		else
			send("MESSAGE m" + messageIds.incrementAndGet() + " " + w[0] + " " + System.currentTimeMillis() + " "
					+ String.join(" ", Arrays.copyOfRange(w, 1, 5)), to);
	}

	// One connection: LOGIN, then TOPUP / CONFIRM pairs, one line each way.
	static void topUp(Socket s) {
		Account account = null;
		String number = null;
		try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer wr = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null; ) {
				out.println("<< " + line);
				String[] r = line.strip().split(" ");
				String reply;
				try {
					switch (r[0]) {
					case "LOGIN" -> {
						Account a = accounts.get(r[1]);
						account = a != null && a.password.equals(r[2]) ? a : null;
						reply = account == null ? "ERROR Login failed" : "ACCOUNT " + a.id + " " + conf.get("prefix") + " "
								+ String.join(";", operators.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toList());
					}
					case "TOPUP" -> {
						String options = operators.containsKey(r[2]) ? amounts.get(r[2]) : null;
						reply = account == null ? "ERROR Not logged in" : options == null ? "ERROR Unknown operator" : "CONFIRM " + options;
						if (account != null && options != null)
							number = r[1];
					}
					case "CONFIRM" -> reply = account == null ? "ERROR Not logged in" : number == null ? "ERROR No top-up requested"
							: !account.id.equals(r[3]) ? "ERROR Wrong account" : charge(account, r[2], number);
					default -> reply = "ERROR unknown request";
					}
					if (reply.startsWith("DONE"))
						number = null;
				} catch (RuntimeException e) {
					reply = "ERROR bad request";
				}
				wr.write(reply + "\n");
				wr.flush();
				out.println(">> " + reply);
			}
		} catch (IOException e) {
			out.println("-- " + e);
		}
	}

	static String charge(Account account, String value, String number) {
		BigDecimal v;
		try {
			v = new BigDecimal(value);
		} catch (NumberFormatException e) {
			return "ERROR Invalid amount";
		}
		synchronized (account) {
			if (v.signum() <= 0 || v.scale() > 2)
				return "ERROR Invalid amount";
			if (v.compareTo(account.balance) > 0)
				return "ERROR Insufficient balance";
			account.balance = account.balance.subtract(v);
		}
		return "DONE Topped up " + value + " to " + number;
	}
}
