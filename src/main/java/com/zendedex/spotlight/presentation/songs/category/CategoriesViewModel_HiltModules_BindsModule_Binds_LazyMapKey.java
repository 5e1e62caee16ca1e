/*
 * Holds CategoriesViewModel's full class name as the lazy map key for BindsModule's binding, plus
 * a field of that type.
 */
package com.zendedex.spotlight.presentation.songs.category;

public final class CategoriesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.songs.category.CategoriesViewModel";

  static CategoriesViewModel keepFieldType;
}
