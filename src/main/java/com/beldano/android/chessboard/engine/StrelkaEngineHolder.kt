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
     * Drops the queued searches and keeps the engine loaded. The native API can't interrupt the
     * running search, whose result still arrives.
     */
    override fun stopEngine() {
        analysisThread.stopAnalysis()
    }

}
