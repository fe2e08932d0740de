// Stand-in for the game and the mod loader (FML): finds the mod by its neoforge.mods.toml, registers its
// @EventBusSubscriber classes, constructs its @Mod class, loads its configs and fires the registration events
// as they would, then plays an integrated client and server from commands read one a line on standard input
// (see the README) and prints what happens. Options: --mods tacz,superbwarfare (other mods loaded),
// --unpaced (ticks as fast as they run instead of 20 a second).
package host;

import com.atsuishio.superbwarfare.item.gun.GunItem;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.input.ShootKey;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Launcher {
    private static final double GROUND = 64;
    private static final Minecraft mc = Minecraft.getInstance();
    private static final MinecraftServer server = new MinecraftServer();
    private static final Level serverLevel = new Level(false);
    private static final IEventBus modBus = BusBuilder.builder().build();
    private static final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private static final Map<String, LivingEntity> entities = new HashMap<>();
    private static final List<LayeredDraw.Layer> layers = new ArrayList<>();
    private static final Map<String, String> nameTags = new TreeMap<>();
    private static GuiGraphics frame;
    private static int spawned;
    private static boolean paced = true;

    static class TaczGun extends Item implements IGun {
    }

    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mods")) ModList.get().loaded.addAll(List.of(args[++i].split(",")));
            if (args[i].equals("--unpaced")) paced = false;
        }
        if (ModList.get().isLoaded("tacz")) {
            NeoForge.EVENT_BUS.register(ShootKey.class);
            addKeyMapping(ShootKey.SHOOT_KEY);
        }
        mc.server = server;
        mc.level = new ClientLevel();
        loadMod();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.replaceAll("#.*", "").trim();
            if (!line.isEmpty()) run(line.split("\\s+"));
        }
    }

    private static void loadMod() throws Exception {
        Path root = Path.of(Launcher.class.getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        Config toml = new TomlParser().parse(Files.readString(root.resolve("META-INF/neoforge.mods.toml")));
        String modId = toml.<List<Config>>get("mods").get(0).get("modId");
        Class<?> modClass = null;
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classFiles) {
            String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, Launcher.class.getClassLoader());
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
        }
        ModContainer container = new ModContainer(modId);
        Constructor<?> constructor = modClass.getConstructors()[0];
        constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : Dist.CLIENT).toArray());
        for (ModConfig config : container.configs) {
            Path file = Path.of("config", config.getFileName());
            // A missing file leaves the spec's defaults and nothing is written, unlike FML, which
            // creates the config file with default values.
            if (Files.exists(file)) config.getSpec().acceptConfig(new TomlParser().parse(Files.readString(file)));
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        layers.addAll(modBus.post(new RegisterGuiLayersEvent()).layers);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    private static void run(String[] a) throws Exception {
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
            case "mob" -> {
                Mob mob = new Mob(serverLevel, a[1]);
                mob.setPos(spawned++, GROUND, 0);
                entities.put(a[1], mob);
            }
            case "hurt" -> entity(a[1]).hurt(source(entity(a[1]).damageSources(), a.length > 3 ? a[3] : "fall"), Float.parseFloat(a[2]));
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick();
            }
            case "move" -> entity(a[1]).setDeltaMovement(Double.parseDouble(a[2]), entity(a[1]).getDeltaMovement().y, Double.parseDouble(a[3]));
            case "pos" -> entity(a[1]).setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "use" -> click(a, new PlayerInteractEvent.EntityInteract(player(a[1]), entity(a[2])));
            case "attack" -> {
                if (click(a, new AttackEntityEvent(player(a[1])))) {
                    // Every attack deals a flat 1 damage, unlike Minecraft, where damage follows
                    // the attacker's attack damage attribute and held item.
                    entity(a[2]).hurt(player(a[1]).damageSources().playerAttack(player(a[1])), 1);
                }
            }
            case "useitem" -> report(a[1] + " useitem", new PlayerInteractEvent.RightClickItem(player(a[1])));
            case "mine" -> report(a[1] + " mine", new PlayerInteractEvent.LeftClickBlock(player(a[1])));
            case "place" -> report(a[1] + " place", new PlayerInteractEvent.RightClickBlock(player(a[1])));
            case "hold" -> {
                ItemStack stack = new ItemStack(item(ResourceLocation.tryParse(a[2])));
                player(a[1]).mainHand = stack;
                mc.level.getPlayerByUUID(player(a[1]).getUUID()).mainHand = stack;
            }
            case "press" -> press(key(a[1]));
            case "release" -> key(a[1]).setDown(false);
            case "run" -> {
                try {
                    commands.execute(String.join(" ", Arrays.copyOfRange(a, 2, a.length)), new CommandSourceStack(player(a[1]), server));
                } catch (CommandSyntaxException e) {
                    System.out.println("error: " + e.getMessage());
                }
            }
            case "target" -> {
                Mob mob = (Mob) entity(a[1]);
                if (!NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(entity(a[2]))).isCanceled()) mob.target = entity(a[2]);
                System.out.println(a[1] + " targets " + (mob.target == null ? "nobody" : mob.target.getName().getString()));
            }
            case "gun" -> {
                LivingEntity shooter = entity(a[1]);
                report(a[1] + " gun " + a[2], switch (a[2]) {
                    case "shoot" -> new GunShootEvent(shooter);
                    case "fire" -> new GunFireEvent(shooter);
                    case "reload" -> new GunReloadEvent(shooter);
                    default -> new GunMeleeEvent(shooter);
                });
            }
            case "ride" -> player(a[1]).startRiding(new Entity(serverLevel, UUID.randomUUID(), "boat"));
            case "logout" -> {
                ServerPlayer player = player(a[1]);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.getPlayerList().players.remove(player);
                entities.remove(a[1]);
                player.discard();
                Player client = mc.level.getPlayerByUUID(player.getUUID());
                mc.level.players.remove(client);
                if (client == mc.player) mc.player = null;
                System.out.println(a[1] + " left the game");
            }
            // Reuses the same ServerPlayer and only restores health, clears effects and stops
            // motion, unlike Minecraft, which builds a new player object on respawn and posts
            // PlayerEvent.Clone, so anything kept on the entity here carries over unchanged.
            case "respawn" -> {
                ServerPlayer player = player(a[1]);
                player.setHealth(player.getMaxHealth());
                player.effects.clear();
                player.setDeltaMovement(0, 0, 0);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
                System.out.println(a[1] + " respawned");
            }
            case "status" -> status(a.length > 1 ? a[1] : null);
            case "screen" -> ImageIO.write(frame.image, "png", new File(a[1]));
            default -> System.out.println("unknown command: " + a[0]);
        }
    }

    private static LivingEntity entity(String name) {
        LivingEntity entity = entities.get(name);
        if (entity == null) throw new IllegalArgumentException("nobody is called " + name);
        return entity;
    }

    private static ServerPlayer player(String name) {
        return (ServerPlayer) entity(name);
    }

    private static void join(String name, boolean op) {
        // Derives the UUID from the bare name, unlike Minecraft's offline mode, which hashes
        // "OfflinePlayer:" plus the name, so ids here differ from the game's for the same name.
        UUID id = UUID.nameUUIDFromBytes(name.getBytes());
        ServerPlayer player = new ServerPlayer(server, serverLevel, id, name, op ? 2 : 0);
        player.setPos(spawned++, GROUND, 0);
        server.getPlayerList().players.add(player);
        entities.put(name, player);
        mc.level.players.add(mc.player == null ? (mc.player = new LocalPlayer(mc.level, id, name)) : new RemotePlayer(mc.level, id, name));
        System.out.println(name + " joined");
    }

    private static DamageSource source(DamageSources sources, String kind) {
        return switch (kind) {
            case "fall" -> sources.fall();
            case "generic" -> sources.generic();
            case "kill" -> sources.genericKill();
            case "void" -> sources.fellOutOfWorld();
            default -> entity(kind.substring(3)) instanceof Player attacker ? sources.playerAttack(attacker) : sources.mobAttack(entity(kind.substring(3)));
        };
    }

    private static Item item(ResourceLocation id) {
        // Registers any unknown id on demand as a TaczGun, a GunItem or a plain Item, chosen by
        // namespace and path, unlike the game, whose item registry is frozen after loading.
        return BuiltInRegistries.ITEM.getHolder(id).map(Holder::value).orElseGet(() -> BuiltInRegistries.ITEM.register(id,
                id.namespace().equals("tacz") ? new TaczGun()
                        : id.namespace().equals("superbwarfare") && !id.path().matches(".*(grenade|mine).*") ? new GunItem() : new Item()));
    }

    private static <E extends Event & ICancellableEvent> boolean report(String what, E event) {
        boolean through = !NeoForge.EVENT_BUS.post(event).isCanceled();
        System.out.println(what + ": " + (through ? "went through" : "cancelled"));
        return through;
    }

    /** A click on an entity: for the local player the client's interaction key event first, then the server's event. */
    private static <E extends Event & ICancellableEvent> boolean click(String[] a, E serverEvent) {
        boolean local = mc.player != null && mc.player.getUUID().equals(player(a[1]).getUUID());
        if (local && NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered()).isCanceled()) {
            System.out.println(a[1] + " " + a[0] + " " + a[2] + ": cancelled on the client");
            return false;
        }
        return report(a[1] + " " + a[0] + " " + a[2], serverEvent);
    }

    private static KeyMapping key(String name) {
        for (KeyMapping key : mc.options.keyMappings) {
            if (key.getName().equals(name)) return key;
        }
        return addKeyMapping(new KeyMapping(name, InputConstants.Type.KEYSYM, 0, "key.categories.misc"));
    }

    /** Adds a key mapping as another mod registering it would. */
    private static KeyMapping addKeyMapping(KeyMapping added) {
        mc.options.keyMappings = Stream.concat(Arrays.stream(mc.options.keyMappings), Stream.of(added)).toArray(KeyMapping[]::new);
        return added;
    }

    private static void press(KeyMapping key) {
        if (key.getKey().getType() == InputConstants.Type.MOUSE && NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(key.getKey().getValue())).isCanceled()) {
            System.out.println(key.getName() + ": blocked");
            return;
        }
        if ((key == mc.options.keyAttack || key == mc.options.keyUse) && NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered()).isCanceled()) {
            System.out.println(key.getName() + ": click cancelled");
        }
        key.setDown(true);
        key.clickCount++;
    }

    /**
     * Runs the client half and then the server half on one thread in a fixed order, unlike the
     * game, where the integrated server ticks on its own thread.
     */
    private static void tick() throws InterruptedException {
        long start = System.currentTimeMillis();
        // Client copies take the server positions directly each tick instead of receiving them
        // through movement packets as in the game.
        for (Player client : mc.level.players) {
            ServerPlayer player = server.getPlayerList().getPlayer(client.getUUID());
            client.setPos(player.getX(), player.getY(), player.getZ());
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mc.player != null && mc.options.keyJump.isDown()) {
            ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
            if (player.getY() <= GROUND) player.setDeltaMovement(player.getDeltaMovement().x, 0.42, player.getDeltaMovement().z);
        }
        for (Player client : List.copyOf(mc.level.players)) {
            client.tickCount++;
            client.setPose(Pose.STANDING);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(client));
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        for (ServerPlayer player : List.copyOf(server.getPlayerList().players)) {
            // Dead players get no tick and no PlayerTickEvent here, unlike Minecraft, which keeps
            // ticking them through the death animation.
            if (player.isDeadOrDying()) continue;
            player.tickCount++;
            // Effects only count down here and never act, unlike Minecraft, which applies each
            // effect as it ticks.
            player.effects.values().removeIf(effect -> --effect.duration <= 0);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            Vec3 motion = player.getDeltaMovement();
            double y = Math.max(GROUND, player.getY() + motion.y);
            player.setPos(player.getX() + motion.x, y, player.getZ() + motion.z);
            // Applies gravity of 0.08 a tick above a flat floor at y 64, but no 0.98 air drag and
            // no horizontal friction, unlike Minecraft, so a move keeps its horizontal speed until
            // it is set again.
            player.setDeltaMovement(motion.x, y > GROUND ? motion.y - 0.08 : 0, motion.z);
        }
        frame = new GuiGraphics(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        for (LayeredDraw.Layer layer : layers) layer.render(frame, DeltaTracker.ONE);
        nameTags.clear();
        for (Player client : mc.level.players) {
            if (client != mc.player) nameTags.put(client.getName().getString(), NeoForge.EVENT_BUS.post(new RenderNameTagEvent(client, client.getName())).getContent().getString());
        }
        if (paced) Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
    }

    private static void status(String name) throws ReflectiveOperationException {
        if (name != null) {
            LivingEntity entity = entity(name);
            System.out.printf("%s: health %.1f, %s, pose %s, pos %.2f %.2f %.2f, effects %s, data %s%n", name, entity.getHealth(),
                    entity.isDeadOrDying() ? "dead" : "alive", entity.getPose(), entity.getX(), entity.getY(), entity.getZ(), entity.effects.values(), entity.getPersistentData());
            Player client = mc.level.getPlayerByUUID(entity.getUUID());
            if (client != null) System.out.printf("%s on the client: pose %s, data %s%n", name, client.getPose(), client.getPersistentData());
            return;
        }
        System.out.println("keys down: " + Arrays.stream(mc.options.keyMappings).filter(KeyMapping::isDown).map(KeyMapping::getName).toList());
        System.out.println("name tags: " + nameTags);
        System.out.println("hud: " + (frame == null ? List.of() : frame.texts));
        if (ModList.get().isLoaded("tacz") && mc.player != null) {
            StringBuilder line = new StringBuilder("tacz: shootKey=" + ShootKey.SHOOT_KEY.isDown());
            for (String flag : List.of("lastTimeShootSuccess", "controllerShootDown")) {
                Field field = ShootKey.class.getDeclaredField(flag);
                field.setAccessible(true);
                line.append(' ').append(flag).append('=').append(field.getBoolean(null));
            }
            System.out.println(line + " " + IClientPlayerGunOperator.fromLocalPlayer(mc.player).getDataHolder());
        }
    }
}
