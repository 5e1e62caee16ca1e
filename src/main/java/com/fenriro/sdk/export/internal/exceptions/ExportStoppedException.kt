package com.fenriro.sdk.export.internal.exceptions

// Thrown when export job was stopped
class ExportStoppedException(override val message: String = "Export was stopped") : Exception(message)
