package com.zendedex.spotlight;

public final class UpdateUserNameViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Same key string as the Binds map key, and the two must stay equal to pair the binding.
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
