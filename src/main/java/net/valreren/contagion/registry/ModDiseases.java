/*
 * Creates a custom Disease registry under the mod's namespace and fills it with twelve disease
 * implementations. The registry and its holders are created by the class's static initializers.
 * Entries are only built when register hooks the deferred register into the mod event bus and the
 * registry events run.
 */
package net.valreren.contagion.registry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.disease.Disease;
import net.valreren.contagion.disease.impl.AnthraxDisease;
import net.valreren.contagion.disease.impl.CholeraDisease;
import net.valreren.contagion.disease.impl.EbolaDisease;
import net.valreren.contagion.disease.impl.InfluenzaDisease;
import net.valreren.contagion.disease.impl.MarburgDisease;
import net.valreren.contagion.disease.impl.MeaslesDisease;
import net.valreren.contagion.disease.impl.PlagueDisease;
import net.valreren.contagion.disease.impl.RabiesDisease;
import net.valreren.contagion.disease.impl.SalmonellosisDisease;
import net.valreren.contagion.disease.impl.SmallpoxDisease;
import net.valreren.contagion.disease.impl.TetanusDisease;
import net.valreren.contagion.disease.impl.TuberculosisDisease;

public final class ModDiseases {

    /**
     * This key names the new registry itself, not an entry. Other code uses it to reach diseases
     * through registry lookups.
     */
    public static final ResourceKey<Registry<Disease>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(Contagion.id("disease"));

    private static final DeferredRegister<Disease> DISEASES =
            DeferredRegister.create(REGISTRY_KEY, Contagion.MOD_ID);

    /**
     * makeRegistry declares a brand-new registry rather than adding to an existing one. sync(true)
     * sends its contents to clients, so both sides resolve the same disease ids.
     */
    public static final Registry<Disease> REGISTRY = DISEASES.makeRegistry(builder ->
            builder.sync(true));

    /**
     * Each holder registers a Disease subclass under its path. The constructor reference runs once
     * when the registry fills, and get() on a holder before then cannot return the instance.
     * Further diseases follow the same pattern with a unique path.
     */
    public static final DeferredHolder<Disease, RabiesDisease>        RABIES        = DISEASES.register("rabies",        RabiesDisease::new);
    public static final DeferredHolder<Disease, EbolaDisease>         EBOLA         = DISEASES.register("ebola",         EbolaDisease::new);
    public static final DeferredHolder<Disease, TuberculosisDisease>  TUBERCULOSIS  = DISEASES.register("tuberculosis",  TuberculosisDisease::new);
    public static final DeferredHolder<Disease, MarburgDisease>       MARBURG        = DISEASES.register("marburg",       MarburgDisease::new);
    public static final DeferredHolder<Disease, InfluenzaDisease>     INFLUENZA      = DISEASES.register("influenza",     InfluenzaDisease::new);
    public static final DeferredHolder<Disease, PlagueDisease>        PLAGUE         = DISEASES.register("plague",        PlagueDisease::new);
    public static final DeferredHolder<Disease, CholeraDisease>       CHOLERA        = DISEASES.register("cholera",       CholeraDisease::new);
    public static final DeferredHolder<Disease, MeaslesDisease>       MEASLES        = DISEASES.register("measles",       MeaslesDisease::new);
    public static final DeferredHolder<Disease, SmallpoxDisease>      SMALLPOX       = DISEASES.register("smallpox",      SmallpoxDisease::new);
    public static final DeferredHolder<Disease, AnthraxDisease>       ANTHRAX        = DISEASES.register("anthrax",       AnthraxDisease::new);
    public static final DeferredHolder<Disease, SalmonellosisDisease> SALMONELLOSIS  = DISEASES.register("salmonellosis", SalmonellosisDisease::new);
    public static final DeferredHolder<Disease, TetanusDisease>       TETANUS        = DISEASES.register("tetanus",       TetanusDisease::new);

    private ModDiseases() {}

    /**
     * Must be called on the mod bus during construction. Both the registry creation and the
     * entries above are delivered through that bus's registry events.
     */
    public static void register(IEventBus modBus) {
        DISEASES.register(modBus);
    }
}
