// Stand-in of Minecraft's net.minecraft.world.entity.Interaction, written from the mod's callers.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An invisible box of "width" by "height" that records who last clicked ("interaction") and who
 * last hit it ("attack"); it takes no damage.
 */
public class Interaction extends Entity {
    private float width = 1f;
    private float height = 1f;
    private boolean response;
    private UUID lastAttacker;
    private long lastAttackTime;
    private UUID lastInteracter;
    private long lastInteractionTime;

    public Interaction(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return EntityDimensions.scalable(width, height); }

    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        if (attacker instanceof Player p) {
            lastAttacker = p.getUUID();
            lastAttackTime = level().getGameTime();
        }
        // In this stub every attacker, player or not, is skipped and response is ignored;
        // Minecraft's Interaction returns the opposite of response for a player attacker and false
        // for any other attacker.
        return true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        lastInteracter = player.getUUID();
        lastInteractionTime = level().getGameTime();
        return response ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("width")) width = tag.getFloat("width");
        if (tag.contains("height")) height = tag.getFloat("height");
        response = tag.getBoolean("response");
        if (tag.contains("attack")) {
            CompoundTag a = tag.getCompound("attack");
            if (a.hasUUID("player")) lastAttacker = a.getUUID("player");
            lastAttackTime = a.getLong("timestamp");
        }
        if (tag.contains("interaction")) {
            CompoundTag a = tag.getCompound("interaction");
            if (a.hasUUID("player")) lastInteracter = a.getUUID("player");
            lastInteractionTime = a.getLong("timestamp");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("width", width);
        tag.putFloat("height", height);
        tag.putBoolean("response", response);
        if (lastAttacker != null) {
            CompoundTag a = new CompoundTag();
            a.putUUID("player", lastAttacker);
            a.putLong("timestamp", lastAttackTime);
            tag.put("attack", a);
        }
        if (lastInteracter != null) {
            CompoundTag a = new CompoundTag();
            a.putUUID("player", lastInteracter);
            a.putLong("timestamp", lastInteractionTime);
            tag.put("interaction", a);
        }
    }
}
