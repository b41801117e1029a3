// Stand-in of Minecraft's net.minecraft.server.MinecraftServer, written from the mod's callers.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.commands.VanillaCommands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * The stand-in server on a world folder: three levels, the player list, the command dispatcher
 * and the tick. Ticks run when the console asks ({@code tick N}, {@code walk}); the console lines
 * are handled by {@link ServerConsole}. Everything the console shows goes to System.out.
 */
public class MinecraftServer implements CommandSource {
    public static final Logger LOGGER = LogUtils.getLogger();
    /** Ticks between autosaves. */
    public static final int AUTOSAVE_INTERVAL = 6000;

    private final Path worldDir;
    private final RegistryAccess.Frozen registryAccess =
            RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerConsole console;
    private ReloadableServerRegistries.Holder reloadableRegistries;
    private CommandBuildContext buildContext;
    private Commands commands;
    private int tickCount;
    private boolean running;
    private boolean stopped;
    private long backgroundTasksSeen;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath();
        WorldBorder.clock = () -> tickCount * 50L;
        this.playerList = new PlayerList(this);
        this.console = new ServerConsole(this);
    }

    /**
     * Registers the commands (vanilla, then {@link RegisterCommandsEvent}), makes the overworld,
     * the nether and the end with their saved blocks, adds their saved entities (each through
     * the join event) and posts {@link ServerStartedEvent}.
     */
    public void start() {
        running = true;
        reloadableRegistries = new ReloadableServerRegistries.Holder();
        buildContext = CommandBuildContext.simple(registryAccess);
        commands = new Commands();
        VanillaCommands.register(commands.getDispatcher(), this);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), buildContext));
        playerList.loadOps();
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            ServerLevel level = new ServerLevel(this, key);
            levels.put(key, level);
        }
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        for (ServerLevel level : levels.values()) level.loadBlocks();
        for (ServerLevel level : levels.values()) level.loadEntities();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
        LOGGER.info("Stand-in server started on {}", worldDir);
        System.out.println("Done! The stand-in server runs on " + worldDir);
    }

    /** Handles one console line; false once the server has stopped. */
    public boolean handleConsoleLine(String line) {
        if (!running) return false;
        try {
            console.handle(line);
        } catch (RuntimeException e) {
            LOGGER.error("Console line failed: {}", line, e);
            System.out.println("Error: " + e);
        }
        flushClients();
        if (!running) {
            stop();
            return false;
        }
        return true;
    }

    /** Marks the server to stop after the current console line. */
    public void halt(boolean wait) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Posts {@link ServerStoppingEvent}, logs every player out (saving them), saves the levels,
     * their entities and saved data, then posts {@link ServerStoppedEvent}. Once only.
     */
    public void stop() {
        if (stopped) return;
        stopped = true;
        running = false;
        System.out.println("Stopping the server");
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        flushClients();
        playerList.removeAll();
        saveEverything(false);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        System.out.println("Stopped");
    }

    // ---- ticking ----

    /** One server tick: Pre, every level (entities, tracker), Post; autosave every 6000 ticks. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : List.copyOf(levels.values())) level.tick(() -> true);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        if (tickCount % AUTOSAVE_INTERVAL == 0) {
            LOGGER.info("Autosave started");
            saveEverything(true);
            LOGGER.info("Autosave finished");
        }
        awaitBackgroundWork();
        flushClients();
    }

    /**
     * Ticks here run as fast as the console asks, not every 50 ms; so that work handed to the
     * background pool during a tick is done by the next one (as it would be on a real server),
     * the tick ends only when the pool is idle (at most 10 s).
     */
    private void awaitBackgroundWork() {
        if (!(net.minecraft.Util.backgroundExecutor() instanceof java.util.concurrent.ThreadPoolExecutor pool)) return;
        if (pool.getTaskCount() == backgroundTasksSeen && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) return;
        long deadline = System.nanoTime() + 10_000_000_000L;
        int idle = 0;
        while (idle < 2 && System.nanoTime() < deadline) {
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) idle++;
            else idle = 0;
            if (idle < 2) {
                try {
                    Thread.sleep(idle == 0 ? 1 : 0, idle == 0 ? 0 : 200_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        backgroundTasksSeen = pool.getTaskCount();
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Lets each player's client print what it gathered (boss bars, particles). */
    public void flushClients() {
        for (ServerPlayer p : playerList.getPlayers()) {
            ServerGamePacketListenerImpl c = p.connection;
            if (c != null) c.client().flush();
        }
    }

    // ---- saving ----

    /** Saves the players, each level's blocks and entities, and the saved data. */
    public boolean saveEverything(boolean flush) {
        playerList.saveAll();
        playerList.saveOps();
        for (ServerLevel level : levels.values()) level.save();
        return true;
    }

    public Path getWorldPath() {
        return worldDir;
    }

    // ---- levels ----

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    // ---- players and permissions ----

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getOperatorUserPermissionLevel() {
        return 4;
    }

    /** 4 for operators, 0 for everyone else. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? getOperatorUserPermissionLevel() : 0;
    }

    // ---- registries and commands ----

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return commands.getDispatcher();
    }

    /** The console's source: level 4, at the overworld's spawn. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        BlockPos spawn = level == null ? BlockPos.ZERO : level.getSharedSpawnPos();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(spawn), level, 4, this, null);
    }

    /** A player's source: their position and level, 4 when op, 0 otherwise; messages go to their client. */
    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(player::sendSystemMessage, player.position(), player.serverLevel(), getProfilePermissions(player.getGameProfile()), this, player);
    }

    // ---- the console as a command source ----

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    /** Runs a line as a command for a source; errors go back to the source. */
    public int runCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return commands.getDispatcher().execute(line, source);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", line, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    public List<String> getPlayerNames() {
        List<String> out = new ArrayList<>();
        for (ServerPlayer p : playerList.getPlayers()) out.add(p.getGameProfile().getName());
        return out;
    }
}
