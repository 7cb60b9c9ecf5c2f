// 替身（replacement）：代替应用自己的服务器，它在本机运行。应用不改 URL，经 JVM 的标准代理设置
// (http.proxyHost / http.proxyPort) 到达这里；按路径回答 datetime.asp、checkupdate.asp 和安装包下载。
// 命令行：java stubs/server/AppServer.java <端口> <开始小时> <结束小时> <版本号> <更新说明> <安装包文件>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class AppServer {

	static final String PATH = "/server/jinyetejia/";

	private final HttpServer http;

	/** Serves on the given port (0 for a free one) until stop(). */
	public AppServer(int port, Clock clock, int startHour, int stopHour, int ver, String notes, Path apk)
			throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(PATH + "datetime.asp", ex -> {
			ZonedDateTime now = ZonedDateTime.now(clock);
			ZonedDateTime start = now.toLocalDate().atTime(startHour, 0).atZone(now.getZone());
			reply(ex, "{\"status\":0,\"message\":\"ok\",\"datetime\":\""
					+ now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
					+ "\",\"timestamp\":\"" + now.toEpochSecond() + "\",\"starttime\":" + startHour
					+ ",\"stoptime\":" + stopHour + ",\"start\":" + Duration.between(now, start).getSeconds()
					+ ",\"diff\":" + (stopHour - startHour + 24) % 24 * 3600 + "}");
		});
		http.createContext(PATH + "checkupdate.asp", ex -> reply(ex, "{\"status\":0,\"message\":\"ok\",\"ver\":" + ver
				+ ",\"description\":\"" + notes.replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\",\"url\":\"http://" + ex.getRequestHeaders().getFirst("Host") + PATH + apk.getFileName() + "\"}"));
		http.createContext(PATH + apk.getFileName(), ex -> send(ex, "application/vnd.android.package-archive",
				Files.readAllBytes(apk)));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private static void reply(HttpExchange ex, String json) throws IOException {
		send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(Integer.parseInt(args[0]), Clock.systemDefaultZone(),
				Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), args[4],
				Paths.get(args[5]));
		System.out.println("AppServer on 127.0.0.1:" + server.port());
	}
}
