/*
 * Reads a one-time join token from a file when the player joins a server, deletes the file, and
 * sends the token to the server on the atlas:auth channel. register installs the payload type and
 * two hooks: a join hook and an end-of-tick hook. The join hook only stores the token in
 * pendingToken with a tick budget. Each later tick either sends the token once the channel can
 * send, or counts the budget down and drops the token.
 */
package me.teldaren.atlasclient.auth;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Atlas join-token kanalı. Oyuna girişte "atlasclient/join_token" dosyasındaki token okunur,
 * dosya silinir ve token kanal hazır olunca sunucuya bir kez gönderilir.
 */
public final class AtlasAuthNetworking {

	private static final Logger LOGGER = LoggerFactory.getLogger("AtlasAuth");

	public static final class_2960 AUTH_CHANNEL_ID = class_2960.method_60655("atlas", "auth");

	public record TokenPayload(byte[] data) implements class_8710 {

		public static final class_8710.class_9154<TokenPayload> ID = new class_8710.class_9154<>(AUTH_CHANNEL_ID);

		public static final class_9139<class_2540, TokenPayload> CODEC = class_9139.method_56438(
				(value, buf) -> buf.method_52983(value.data()),
				buf -> {
					// The payload has no length prefix. The decoder takes every readable byte left
					// in the buffer, so the token must be the whole packet body.
					byte[] bytes = new byte[buf.readableBytes()];
					buf.method_52979(bytes);
					return new TokenPayload(bytes);
				}
		);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}

	/**
	 * These two flags let register be called again safely, with each part installed at most once.
	 * Each flag is set before its attempt, so a failed payload registration is logged and never
	 * retried.
	 */
	private static boolean payloadRegistered = false;
	private static boolean joinHooked = false;

	private AtlasAuthNetworking() {
	}

	/** Çift register'a karşı güvenli. */
	public static synchronized void register() {
		if (!payloadRegistered) {
			payloadRegistered = true;
			try {
				PayloadTypeRegistry.playC2S().register(TokenPayload.ID, TokenPayload.CODEC);
			} catch (Exception e) {
				LOGGER.warn("[AtlasAuth] payload kaydi basarisiz: {}", e.toString());
			}
		}
		if (!joinHooked) {
			joinHooked = true;
			ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> beginTokenSendAttempt(client));
			ClientTickEvents.END_CLIENT_TICK.register(AtlasAuthNetworking::onClientTick);
		}
	}

	/**
	 * The join callback writes these fields and the tick callback reads them. A non-null
	 * pendingToken means a token is waiting to be sent.
	 */
	private static volatile String pendingToken = null;
	private static volatile int pendingTicksLeft = 0;
	private static final int MAX_RETRY_TICKS = 100; // ~5 sn

	private static void beginTokenSendAttempt(class_310 client) {
		try {
			// The token file is atlasclient/join_token, resolved under the path from
			// client.field_1697.
			Path tokenFile = client.field_1697.toPath().resolve("atlasclient").resolve("join_token");
			if (!Files.exists(tokenFile)) return;
			String token = Files.readString(tokenFile, StandardCharsets.UTF_8).trim();
			try {
				// The file is deleted before the empty check and before any send. A token file is
				// therefore consumed by at most one join attempt, and a failure to delete is
				// ignored.
				Files.deleteIfExists(tokenFile);
			} catch (Exception ignored) {
			}
			if (token.isEmpty()) return;
			pendingToken = token;
			pendingTicksLeft = MAX_RETRY_TICKS;
		} catch (Exception e) {
			LOGGER.warn("[AtlasAuth] token okuma basarisiz: {}", e.toString());
		}
	}

	private static void onClientTick(class_310 client) {
		String token = pendingToken;
		if (token == null) return;

		// Sending waits for canSend, because the join event can fire before the channel is usable.
		if (ClientPlayNetworking.canSend(TokenPayload.ID)) {
			try {
				ClientPlayNetworking.send(new TokenPayload(token.getBytes(StandardCharsets.UTF_8)));
				LOGGER.info("[AtlasAuth] join token sunucuya gonderildi.");
			} catch (Exception e) {
				LOGGER.warn("[AtlasAuth] token gonderimi basarisiz: {}", e.toString());
			} finally {
				// The token is cleared whether send succeeded or threw, so a failed send is not
				// retried.
				pendingToken = null;
				pendingTicksLeft = 0;
			}
		} else {
			// With MAX_RETRY_TICKS at 100, the counter falls 99, 98 and so on. When it reaches 0
			// on the hundredth tick with canSend still false, the token is dropped.
			if (--pendingTicksLeft <= 0) {
				LOGGER.warn("[AtlasAuth] {} tick boyunca kanal hazir olmadi (canSend=false), token gonderilemedi.", MAX_RETRY_TICKS);
				pendingToken = null;
			}
		}
	}
}
