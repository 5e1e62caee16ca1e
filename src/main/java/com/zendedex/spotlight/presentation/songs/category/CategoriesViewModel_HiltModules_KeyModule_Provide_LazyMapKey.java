/*
 * Holds CategoriesViewModel's full class name as the lazy map key for KeyModule's provide entry,
 * plus a field of that type.
 */
package com.zendedex.spotlight.presentation.songs.category;

public final class CategoriesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.songs.category.CategoriesViewModel";

  static CategoriesViewModel keepFieldType;
}
