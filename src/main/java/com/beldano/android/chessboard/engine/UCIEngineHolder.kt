/*
 * Adapts a UCIWrapper, which shares the holder's handler, to the EngineHolder operations.
 * Unloading stops the search before quitting, and engineName is blank for the default engine.
 */
package com.beldano.android.chessboard.engine

class UCIEngineHolder(callback: EngineHolderCallback, private val enginePath: String, private val isDefault: Boolean)
    : EngineHolder(callback) {

    private val wrapper = UCIWrapper(handler)

    override fun initEngine() {
        wrapper.init(enginePath)
    }

    override fun performAnalysis(request: AnalysisRequest) {
        wrapper.analyze(request)
    }

    override fun unloadEngine() {
        wrapper.stop()
        wrapper.quit()
    }

    override fun stopEngine() {
        wrapper.stop()
    }

    override val engineName: String
        get() = if (!isDefault) wrapper.engineName else ""
}
