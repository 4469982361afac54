package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: the app's mapper, which adds the adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.miradex.shargo.ShargoDataBinderMapper());
  }
}
