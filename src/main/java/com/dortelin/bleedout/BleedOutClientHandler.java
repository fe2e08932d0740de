package com.dortelin.bleedout;

import com.dortelin.bleedout.network.BleedOutNetwork;
import com.dortelin.bleedout.network.SuicideRequestPacket;

import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bleedout", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
class BleedOutClientHandler {

    private static Class<?> cachedIGunClass = null;
    private static Class<?> cachedShootKeyClass = null;
    private static boolean tackModChecked = false;

    static {
        if (ModList.get().isLoaded("tacz")) {
            try {
                cachedIGunClass = Class.forName("com.tacz.guns.api.item.IGun");
                cachedShootKeyClass = Class.forName("com.tacz.guns.client.input.ShootKey");
                tackModChecked = true;
            } catch (ClassNotFoundException e) {
                tackModChecked = false;
            }
        }
    }

    private static boolean isTACZGun(ItemStack stack) {
        if (!tackModChecked || cachedIGunClass == null) {
            return false;
        }
        return cachedIGunClass.isInstance(stack.m_41720_());
    }

    // 定义需要行为拦截的手雷物品ID集合
    private static final Set<String> GRENADE_IDS = Set.of(
        "superbwarfare:rgo_grenade",        // RGO手雷
        "superbwarfare:hand_grenade",        // 手榴弹
        "superbwarfare:claymore_mine",      // 克莱莫尔反步兵地雷
        "superbwarfare:tm_62",              // TM-62反坦克地雷
        "superbwarfare:c4_bomb",            // C4炸弹
        "superbwarfare:blu_43_mine",        // BLU-43对车地雷
        "superbwarfare:m18_smoke_grenade"   // 烟雾弹
    );

    /**
     * 检查物品是否是 Superb Warfare 的手雷类物品
     */
    private static boolean isSuperWarfareGrenade(ItemStack stack) {
        if (!ModList.get().isLoaded("superbwarfare")) {
            return false;
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return GRENADE_IDS.contains(itemId.toString());
    }

    /**
     * 检查物品是否是 Superb Warfare 的枪械/装备（用于拦截）
     */
    private static boolean isSuperWarfareWeapon(ItemStack stack) {
        if (!ModList.get().isLoaded("superbwarfare")) {
            return false;
        }

        String itemType = stack.m_41720_().getClass().getName();
        return itemType.contains("superbwarfare") && !isSuperWarfareGrenade(stack);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractionKeyMapping(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if(player != null) {
            boolean isBleeding = player.getPersistentData().m_128471_("bleedout:bleeding");
            if (isBleeding) {
                event.setCanceled(true);
            }
        }
    }


    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        if (mc.f_91080_ != null) {
            return;
        }

        if (player == null) {
            return;
        }

        boolean isBleeding = player.getPersistentData().m_128471_("bleedout:bleeding");
        if (isBleeding) {
            ItemStack mainHand = player.m_21205_();
            if (isSuperWarfareGrenade(mainHand)) {
                if (event.getButton() != 0) {
                    event.setCanceled(true);
                }
            } else if (isSuperWarfareWeapon(mainHand) || isTACZGun(mainHand)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player == null || !player.m_9236_().f_46443_) {
            return;
        }

        boolean isBleeding = player.getPersistentData().m_128471_("bleedout:bleeding");
        // 游泳动画
        if (isBleeding) {
            if (player.m_20089_() != Pose.SWIMMING) {
                player.m_20124_(Pose.SWIMMING);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }

        boolean isBleeding = player.getPersistentData().m_128471_("bleedout:bleeding");
        if (isBleeding) {
            ItemStack mainHand = player.m_21205_();

            if (mc.f_91066_.f_92089_.m_90857_()) {
                mc.f_91066_.f_92089_.m_7249_(false);
            }

            if (tackModChecked && cachedShootKeyClass != null && isTACZGun(mainHand)) {
                try {
                    Object shootKey = cachedShootKeyClass.getField("SHOOT_KEY").get(null);
                    if (shootKey instanceof KeyMapping keyMapping) {
                        keyMapping.m_7249_(false);
                    }
                    mc.f_91066_.f_92096_.m_7249_(false);
                    mc.f_91066_.f_92095_.m_7249_(false);
                } catch (Exception e) {
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientTickEnd(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }

        boolean isBleeding = player.getPersistentData().m_128471_("bleedout:bleeding");
        boolean wasBleeding = BleedOutOverlay.wasBleedingLastTick();

        if (isBleeding && !wasBleeding) {
            BleedOutOverlay.setBleedoutStartTime(System.currentTimeMillis());
        }

        if (!isBleeding && wasBleeding) {
            BleedOutOverlay.stopBleeding();
        }

        if (isBleeding) {
            ItemStack mainHand = player.m_21205_();
            boolean holdingWeapon = isTACZGun(mainHand) || isSuperWarfareWeapon(mainHand);

            if (!holdingWeapon) {
                if (mc.f_91066_.f_92096_.m_90857_()) {
                    int maxTicks = Config.suicideTime * 20;
                    if (BleedOutOverlay.getLeftClickTicks() >= maxTicks) {
                        SuicideRequestPacket packet = new SuicideRequestPacket();
                        BleedOutNetwork.INSTANCE.sendToServer(packet);
                        BleedOutOverlay.resetLeftClickTicks();
                    } else {
                        BleedOutOverlay.incrementLeftClickTicks();
                    }
                } else {
                    BleedOutOverlay.resetLeftClickTicks();
                }
            } else {
                BleedOutOverlay.resetLeftClickTicks();
            }
        } else {
            BleedOutOverlay.resetLeftClickTicks();
        }

        BleedOutOverlay.setWasBleeding(isBleeding);
    }
}
