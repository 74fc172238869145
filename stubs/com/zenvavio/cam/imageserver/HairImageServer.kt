// Stand-in for the hairstyle image host that the asset JSON (assets/HairstyleJsonFiles/**) points at; that host
// can't be had. A small HTTP server on this machine's loopback that answers GET /<any path>.png with a placeholder
// PNG drawn from the path: background colour from the folder part, a hair-like shape coloured from the whole path.
// The JSON URLs start with BASE_URL (the one setting; change it and the JSON's "http://localhost:8765/" together).
// Tests and the start harness call HairImageServer.start() / stop(); `main` runs it on its own.
package com.zenvavio.cam.imageserver

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.StandardSocketOptions
import java.nio.ByteBuffer
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.concurrent.thread

object HairImageServer {
    const val PORT = 8765
    const val BASE_URL = "http://localhost:$PORT/"

    private var channel: ServerSocketChannel? = null

    /** Starts listening on loopback:PORT; a second call while running does nothing. Other processes running
     * this same server may share the port (SO_REUSEPORT), since every instance answers alike. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (channel != null) return
        val ch = ServerSocketChannel.open()
        ch.setOption(StandardSocketOptions.SO_REUSEADDR, true)
        if (StandardSocketOptions.SO_REUSEPORT in ch.supportedOptions()) ch.setOption(StandardSocketOptions.SO_REUSEPORT, true)
        ch.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), PORT))
        channel = ch
        thread(isDaemon = true, name = "hair-image-server") {
            while (ch.isOpen) {
                val client = try { ch.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { serve(client) }
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        channel?.close()
        channel = null
    }

    private fun serve(client: SocketChannel) = client.use {
        val head = StringBuilder()
        val buf = ByteBuffer.allocate(1024)
        while (!head.contains("\r\n\r\n") && head.length < 8192 && client.read(buf) > 0) {
            buf.flip(); head.append(Charsets.ISO_8859_1.decode(buf)); buf.clear()
        }
        val parts = head.lineSequence().first().split(" ")
        val path = parts.getOrNull(1)?.substringBefore('?') ?: ""
        val found = parts[0] in setOf("GET", "HEAD") && path.endsWith(".png")
        val body = if (found) png(path) else "not found".toByteArray()
        val status = if (found) "200 OK" else "404 Not Found"
        val type = if (found) "image/png" else "text/plain"
        val out = "HTTP/1.1 $status\r\nContent-Type: $type\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n"
        val response = ByteBuffer.wrap(out.toByteArray(Charsets.ISO_8859_1) + (if (parts[0] == "HEAD") ByteArray(0) else body))
        while (response.hasRemaining()) client.write(response)
    }

    /** A 120x160 RGB picture: folder colour behind, an oval "hairstyle" in the path's colour, a light face oval. */
    fun png(path: String): ByteArray {
        val w = 120; val h = 160
        val back = colour(path.substringBeforeLast('/'), 0.35f)
        val hair = colour(path, 0.8f)
        val face = intArrayOf(240, 205, 180)
        val raw = ByteArrayOutputStream()
        for (y in 0 until h) {
            raw.write(0)
            for (x in 0 until w) {
                val c = when {
                    inOval(x, y, 60, 78, 34, 44) -> face
                    inOval(x, y, 60, 70, 50, 62) -> hair
                    else -> back
                }
                c.forEach { raw.write(it) }
            }
        }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk(out, "IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(w); writeInt(h); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val z = ByteArrayOutputStream(); val b = ByteArray(4096)
        while (!deflater.finished()) z.write(b, 0, deflater.deflate(b))
        chunk(out, "IDAT", z.toByteArray())
        chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun inOval(x: Int, y: Int, cx: Int, cy: Int, rx: Int, ry: Int): Boolean {
        val dx = (x - cx).toFloat() / rx; val dy = (y - cy).toFloat() / ry
        return dx * dx + dy * dy <= 1f
    }

    /** Hue from the text's hash, fixed saturation, the given brightness. */
    private fun colour(text: String, v: Float): IntArray {
        val hue = Math.floorMod(text.hashCode(), 360) / 60f
        val s = 0.65f
        val f = hue - hue.toInt()
        val p = v * (1 - s); val q = v * (1 - s * f); val t = v * (1 - s * (1 - f))
        val rgb = when (hue.toInt()) { 0 -> floatArrayOf(v, t, p); 1 -> floatArrayOf(q, v, p); 2 -> floatArrayOf(p, v, t)
            3 -> floatArrayOf(p, q, v); 4 -> floatArrayOf(t, p, v); else -> floatArrayOf(v, p, q) }
        return IntArray(3) { (rgb[it] * 255).toInt() }
    }

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val d = DataOutputStream(out)
        val crc = CRC32().apply { update(type.toByteArray()); update(data) }
        d.writeInt(data.size); d.write(type.toByteArray()); d.write(data); d.writeInt(crc.value.toInt())
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("serving placeholder images at $BASE_URL")
        Thread.currentThread().join()
    }
}
