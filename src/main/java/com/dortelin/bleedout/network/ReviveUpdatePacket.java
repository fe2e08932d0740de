/*
 * Client-bound payload saying whether the local player is being revived and how many ticks remain.
 * On receipt, both values are forwarded to ClientPacketHandler.
 */
package com.dortelin.bleedout.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ReviveUpdatePacket(
    boolean isReviving,
    int ticksLeft
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ReviveUpdatePacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("bleedout", "revive_update"));

    /**
     * The codec writes the boolean first and then the int, and both sides read them in that same
     * order.
     */
    public static final StreamCodec<FriendlyByteBuf, ReviveUpdatePacket> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.BOOL, ReviveUpdatePacket::isReviving,
            ByteBufCodecs.INT, ReviveUpdatePacket::ticksLeft,
            ReviveUpdatePacket::new
        );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        // enqueueWork defers the update to the main game thread so that client state is not
        // touched from the network thread.
        context.enqueueWork(() -> {
            ClientPacketHandler.handleReviveUpdate(isReviving, ticksLeft);
        });
    }
}
