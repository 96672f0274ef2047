package com.beldano.android.chessboard.engine

class StrelkaEngineHolder(
    callback: EngineHolderCallback)
            : EngineHolder(callback) {

    /**
     * Every holder shares this one object and its queue.
     */
    private val analysisThread = StrelkaAnalysisThread

    override fun initEngine() {
        analysisThread.start(handler)
    }

    override fun performAnalysis(request: AnalysisRequest) {
        analysisThread.requestAnalysis(request)
    }

    override fun unloadEngine() {
        analysisThread.stop()
    }

    /**
     * Same as unloadEngine; there is no way here to cancel only the running search.
     */
    override fun stopEngine() {
        analysisThread.stop()
    }

}
