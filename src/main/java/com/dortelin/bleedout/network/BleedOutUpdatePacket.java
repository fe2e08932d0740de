/*
 * A network payload that carries one player's bleed-out state: their UUID, whether they are
 * bleeding and how many ticks are left. STREAM_CODEC writes the three fields in order and builds
 * the record back from them. handle passes the decoded values to
 * ClientPacketHandler.handleBleedOutUpdate.
 */
package com.dortelin.bleedout.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BleedOutUpdatePacket(
    UUID playerId,
    boolean isBleeding,
    int ticksLeft
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BleedOutUpdatePacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("bleedout", "bleedout_update"));

    /**
     * Keep the pairs in this order: both sides read and write the fields in sequence, so
     * reordering them makes peers misread every later field.
     */
    public static final StreamCodec<FriendlyByteBuf, BleedOutUpdatePacket> STREAM_CODEC =
        StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, BleedOutUpdatePacket::playerId,
            ByteBufCodecs.BOOL, BleedOutUpdatePacket::isBleeding,
            ByteBufCodecs.INT, BleedOutUpdatePacket::ticksLeft,
            BleedOutUpdatePacket::new
        );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        // enqueueWork runs the update on the main game thread, not the network thread the payload
        // arrives on.
        context.enqueueWork(() -> {
            ClientPacketHandler.handleBleedOutUpdate(playerId, isBleeding, ticksLeft);
        });
    }
}
