package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil looks up by name. It hands every layout on to the app
 * module's own mapper, which in turn lists the base adapters mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new net.sytador.common.DataBinderMapperImpl());
  }
}
