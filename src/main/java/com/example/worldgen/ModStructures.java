package com.example.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 自作 Structure Type の Forge 登録。
 *
 * <p>現時点では低地構造体 {@link #LOW_LAND} のみを持つ。
 */
public class ModStructures {

    /**
     * The namespace must match the resource namespace used by the data files that reference
     * "zombie_leader:low_land".
     */
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.f_256938_, "zombie_leader");

    /**
     * 低地構造体。生成ロジックは {@link com.example.worldgen.LowLandStructure} に実装され、
     * ここでは codec を {@code LowLandStructure.CODEC} として宣言する。
     */
    public static final RegistryObject<StructureType<LowLandStructure>> LOW_LAND =
            STRUCTURE_TYPES.register("low_land", () -> LowLandStructure.CODEC::codec);

    /**
     * Call this with the mod event bus during construction, before the registry events fire, or
     * LOW_LAND will never resolve.
     */
    public static void register(IEventBus modBus) {
        STRUCTURE_TYPES.register(modBus);
    }
}
