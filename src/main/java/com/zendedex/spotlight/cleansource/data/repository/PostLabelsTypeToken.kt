package com.zendedex.spotlight.cleansource.data.repository

import com.google.gson.reflect.TypeToken
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.service.cache_manager.CacheManager

// Gson type for the cached list of premium post labels
internal class PostLabelsTypeToken : TypeToken<CacheManager.CacheableObject<List<DTOPostLabel>>>()
