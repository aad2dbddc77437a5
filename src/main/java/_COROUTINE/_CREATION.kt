package _COROUTINE

/** Marker whose simple name ArtificialStackFrames.coroutineCreation() puts into its frame. */
class _CREATION
