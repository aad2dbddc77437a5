package _COROUTINE

/** Marker whose simple name CoroutineArtificialFrames.coroutineCreation() puts into its frame. */
class CreationMarker
