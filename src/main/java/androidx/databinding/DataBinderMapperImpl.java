/*
 * Merges the vault package's binding mapper into the single mapper that data binding loads; the
 * constructor adds it once.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: this app's bindings, in the form the data-binding compiler
 * generates it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.pridedor.clock.vault.DataBinderMapperImpl());
    }
}
