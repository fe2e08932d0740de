/*
 * A fieldless request that a bleeding player die at once. Its unit codec writes no bytes and
 * always decodes to the same instance. handle queues a check on the main thread and calls
 * BleedOutHandler.killBleedingPlayer only when the sender is a ServerPlayer, Config.enableSuicide
 * is on and BleedOutHandler.isBleeding is true for them.
 */
package com.dortelin.bleedout.network;

import com.dortelin.bleedout.BleedOutHandler;
import com.dortelin.bleedout.Config;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SuicideRequestPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SuicideRequestPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("bleedout", "suicide_request"));

    public static final StreamCodec<FriendlyByteBuf, SuicideRequestPacket> STREAM_CODEC =
        StreamCodec.unit(new SuicideRequestPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            // If any condition fails, the request is dropped with no reply; context.player() is
            // the sender, so a request can only ever affect the player who sent it.
            if (context.player() instanceof ServerPlayer player && Config.enableSuicide && BleedOutHandler.isBleeding(player)) {
                BleedOutHandler.killBleedingPlayer(player);
            }
        });
    }
}
