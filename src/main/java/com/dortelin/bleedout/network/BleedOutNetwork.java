/*
 * Registers three custom payload types with NeoForge networking and wraps the PacketDistributor
 * calls that send them. The init method hooks register onto the mod event bus, so the handlers are
 * set up when RegisterPayloadHandlersEvent fires. Two payloads travel from server to client and
 * one from client to server. Each is decoded by its own stream codec and then passed to that
 * packet's handle method.
 */
package com.dortelin.bleedout.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class BleedOutNetwork {

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(BleedOutNetwork::register);
    }

    private static void register(final RegisterPayloadHandlersEvent event) {
        // The version string labels this group of payloads, and client and server must agree on it
        // for the channel to match.
        final PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(
            BleedOutUpdatePacket.TYPE,
            BleedOutUpdatePacket.STREAM_CODEC,
            (packet, context) -> packet.handle(context)
        );

        registrar.playToClient(
            ReviveUpdatePacket.TYPE,
            ReviveUpdatePacket.STREAM_CODEC,
            (packet, context) -> packet.handle(context)
        );

        // This is the only client-to-server payload, so its handle method runs on the server side.
        registrar.playToServer(
            SuicideRequestPacket.TYPE,
            SuicideRequestPacket.STREAM_CODEC,
            (packet, context) -> packet.handle(context)
        );
    }

    public static void sendToClient(BleedOutUpdatePacket packet, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    /**
     * Send to all tracking players plus the downed player itself.
     */
    public static void sendToTrackingAndSelf(BleedOutUpdatePacket packet, ServerPlayer downedPlayer) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(downedPlayer, packet);
    }

    public static void sendReviveUpdateToClient(ReviveUpdatePacket packet, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void sendToServer(SuicideRequestPacket packet) {
        PacketDistributor.sendToServer(packet);
    }
}
