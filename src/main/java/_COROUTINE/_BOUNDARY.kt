package _COROUTINE

/** Marker whose simple name ArtificialStackFrames.coroutineBoundary() puts into its frame. */
class _BOUNDARY
