package jp.belranex.audio;

/**
 * One channel of SoundManager's table.
 */
class SoundEntry {
}
