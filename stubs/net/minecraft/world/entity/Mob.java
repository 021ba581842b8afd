// Stand-in for the host (Minecraft 1.20.1 / Forge): an entity run by AI: goal and target selectors,
// navigation, move and look controls, a target, drop chances and spawn finalizing.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    // Public, as the mod's access transformer makes them: the mod installs and clears these on other
    // mobs (its horses).
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    public LookControl f_21365_;
    public MoveControl f_21342_;
    public PathNavigation navigation;
    private LivingEntity target;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21365_ = new LookControl(this);
        f_21342_ = new MoveControl(this);
        navigation = new PathNavigation(this);
        if (level != null && !level.f_46443_) m_8099_();
    }

    protected void m_8099_() {}

    // Server side: selectors, then (unless carried by a vehicle) navigation and the move control; the look
    // control always. A mob carrying a rider keeps running its own controls.
    @Override
    protected void aiStep() {
        if (level.f_46443_ || isDeadOrDying()) return;
        f_21346_.tick();
        f_21345_.tick();
        if (m_20202_() == null) {
            navigation.tick();
            f_21342_.m_8126_();
        }
        f_21365_.m_8128_();
    }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public PathNavigation m_21573_() { return navigation; }
    public MoveControl m_21566_() { return f_21342_; }
    public LookControl m_21563_() { return f_21365_; }
    public void m_21564_(float forward) { zza = forward; }

    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085f); }

    public void m_6863_(boolean baby) {}

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                   SpawnGroupData spawnData, CompoundTag dataTag) {
        // The game also adds a random follow-range bonus and may make the mob left-handed.
        return spawnData;
    }

    public boolean m_6785_(double distanceSq) { return true; }

    public int m_8100_() { return 80; }

    // Ambient sounds are not played by the stand-in.
    public void m_8032_() {}

    // A melee hit with the attack damage attribute.
    public boolean m_7327_(Entity target) {
        // The game also adds enchantment damage, knockback and fire; only the attribute counts
        // here.
        float dmg = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), dmg);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag chances = new CompoundTag();
        dropChances.forEach((slot, c) -> chances.putFloat(slot.name(), c));
        tag.m_128365_("DropChances", chances);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag chances = tag.m_128469_("DropChances");
        for (String k : chances.m_128431_()) dropChances.put(EquipmentSlot.valueOf(k), chances.getFloat(k));
    }
}
