// Stand-in for the host (Minecraft 1.20.1 / Forge): jigsaw assembly, reduced to placing the start point
// when the start pool has a piece to draw.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

public class JigsawPlacement {
    // addPieces: an empty start pool gives no start piece, so no structure. Otherwise no pieces are
    // assembled; the stub sits at the start, whose Y (when a heightmap is given) is the column's height
    // of that heightmap plus the start's own Y as an offset.
    public static Optional<Structure.GenerationStub> m_227238_(Structure.GenerationContext context,
            Holder<StructureTemplatePool> startPool, Optional<ResourceLocation> startJigsawName, int size, BlockPos start,
            boolean useExpansionHack, Optional<Heightmap.Types> projectStartToHeightmap, int maxDistanceFromCenter) {
        if (startPool.value().isEmpty()) return Optional.empty();
        int y = start.m_123342_();
        if (projectStartToHeightmap.isPresent()) {
            y += context.f_226622_().m_214096_(start.m_123341_(), start.m_123343_(), projectStartToHeightmap.get(),
                    context.f_226629_(), context.f_226624_());
        }
        return Optional.of(new Structure.GenerationStub(new BlockPos(start.m_123341_(), y, start.m_123343_())));
    }
}
