// Stand-in for NeoForge's PacketDistributor: encodes each payload with its registered codec, decodes it
// and hands it to its handler, on the client in this process or on the server for the sending player.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    private record Context(Player player) implements IPayloadContext {
        public void enqueueWork(Runnable work) {
            // Runs the work at once on the calling thread; NeoForge queues it for the main game
            // thread.
            work.run();
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) deliver(payload, local, true);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        // Any local player gets it, tracking or not; NeoForge sends only to trackers and the
        // entity itself.
        if (local != null) deliver(payload, local, true);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        deliver(payload, mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID()), false);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CustomPacketPayload payload, Player receiver, boolean toClient) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("Payload not registered in this direction: " + payload.type().id());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, (T) payload);
        registration.handler().handle(registration.codec().decode(buf), new Context(receiver));
    }
}
