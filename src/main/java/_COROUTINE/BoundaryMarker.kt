package _COROUTINE

/** Marker whose simple name CoroutineArtificialFrames.coroutineBoundary() puts into its frame. */
class BoundaryMarker
