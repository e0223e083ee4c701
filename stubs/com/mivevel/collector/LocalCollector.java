// Stand-in for the Mivevel collector, which cannot be reached here: a local server for runs.
package com.mivevel.collector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stands in for the Mivevel collector (MIVEVEL_REQUEST_ENDPOINT), which cannot be reached here: a
 * local HTTP server that answers GET /b with {"data":{"device_id":...}} and X-Sim-Client-P. A
 * device that sends no id cookie gets a new id in the cookie "_sim_uc", and is answered that id
 * while it sends it back.
 * Runs with: java -cp target/classes com.mivevel.collector.LocalCollector [port, default 8790]
 */
public class LocalCollector {
  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
    try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
      System.out.println("collector at http://127.0.0.1:" + port + "/b");
      while (true) {
        try (Socket socket = server.accept()) {
          answer(socket);
        } catch (IOException e) {
          System.out.println("failed: " + e);
        }
      }
    }
  }

  private static void answer(Socket socket) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    String request = in.readLine();
    String deviceId = null;
    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
      if (!line.toLowerCase().startsWith("cookie:")) continue;
      for (String cookie : line.substring(7).split(";")) {
        if (cookie.trim().startsWith("_sim_uc=")) deviceId = cookie.trim().substring(8);
      }
    }
    String head = "HTTP/1.1 200 OK\r\n";
    if (request == null || !request.startsWith("GET /b")) {
      head = "HTTP/1.1 404 Not Found\r\n";
    } else if (deviceId == null || deviceId.isEmpty()) {
      deviceId = UUID.randomUUID().toString();
      head += "Set-Cookie: _sim_uc=" + deviceId + "; Path=/\r\n";
    }
    System.out.println(String.valueOf(request).replaceAll("\\?.*", "") + " -> device " + deviceId);
    byte[] body = ("{\"data\":{\"device_id\":\"" + deviceId + "\"}}").getBytes(StandardCharsets.UTF_8);
    OutputStream out = socket.getOutputStream();
    out.write((head + "X-Sim-Client-P: 30\r\nContent-Type: text/json\r\nContent-Length: " + body.length
        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    out.write(body);
    out.flush();
  }
}
