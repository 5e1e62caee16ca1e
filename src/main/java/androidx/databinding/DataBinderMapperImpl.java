package androidx.databinding;

/**
 * The root mapper that the data-binding compiler generates and DataBindingUtil loads by this name:
 * it hands layouts to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zendedex.spotlight.DataBinderMapperImpl());
  }
}
