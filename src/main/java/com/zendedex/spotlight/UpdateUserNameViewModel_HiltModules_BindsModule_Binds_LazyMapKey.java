package com.zendedex.spotlight;

public final class UpdateUserNameViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The fully qualified class name is the key, so it must match UpdateUserNameViewModel's package
   * and name exactly.
   */
  public static String lazyClassKeyName = "com.zendedex.spotlight.UpdateUserNameViewModel";

  // Keeps the view model type referenced alongside its lazy class key.
  @SuppressWarnings({
      "FieldCanBeLocal",
      "MemberName",
      "unused"
  })
  static UpdateUserNameViewModel keepFieldType;
}
