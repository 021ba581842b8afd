// Stand-in for the host (Minecraft 1.20.1 / Forge): a player: name, game mode and abilities, item cooldowns.
package net.minecraft.world.entity.player;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private GameType gameMode = GameType.SURVIVAL;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    /**
     * Returns a plain string; Minecraft's player returns a text component.
     */
    public String getName() { return name; }

    @Override
    public String m_6302_() { return name; }

    @Override
    public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    public void setGameMode(GameType mode) {
        gameMode = mode;
        boolean creative = mode == GameType.CREATIVE, spectator = mode == GameType.SPECTATOR;
        abilities.f_35937_ = creative;
        abilities.invulnerable = creative || spectator;
        abilities.mayfly = creative || spectator;
        abilities.flying = spectator || (creative && abilities.flying);
    }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    // Nothing glides in the stand-in, so there is no elytra flight to stop.
    public void m_36321_() {}

    @Override
    protected void baseTick() {
        super.baseTick();
        cooldowns.tick();
    }

    // A flying player has no gravity; its own no-gravity flag (set by others) stays as it is.
    @Override
    protected void physics(double gravity, double verticalDrag) {
        super.physics(abilities.flying ? 0 : gravity, verticalDrag);
    }

    // Creative and spectator players take no damage, except what ignores invulnerability (the void).
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (abilities.invulnerable && !"outOfWorld".equals(source.getMsgId())) return false;
        return super.m_6469_(source, amount);
    }
}
