// STAND-IN for Strelka, the chess engine behind com.beldano.strelka.StrelkaAPI, which can't be had.
// It replaces the engine's JNI functions (Java_com_beldano_strelka_StrelkaAPI_*), is linked into
// libGamer.so, and hands each search on to Debian's stockfish (/usr/games/stockfish, else
// `stockfish` on PATH) over UCI, keeping the lines, scores and moves that stockfish reports.
#include <jni.h>

#include <fcntl.h>
#include <spawn.h>
#include <sys/wait.h>
#include <unistd.h>

#include <algorithm>
#include <cstdio>
#include <mutex>
#include <sstream>
#include <string>
#include <vector>

extern char** environ;

namespace {

struct Line {
    int cp = 0, mate = 0; // from the side to move
    std::vector<std::string> moves;
};

std::mutex lock;
pid_t engine = 0;
FILE *toEngine = nullptr, *fromEngine = nullptr;
std::string position = "startpos";
std::vector<Line> lines;

void send(const std::string& command)
{
    fprintf(toEngine, "%s\n", command.c_str());
    fflush(toEngine);
}

bool readLine(std::string& s)
{
    s.clear();
    int c;
    while ((c = fgetc(fromEngine)) != EOF && c != '\n')
        if (c != '\r')
            s += char(c);
    return c != EOF;
}

void stop(bool quit)
{
    if (!engine)
        return;
    if (quit)
        send("quit");
    fclose(toEngine);
    fclose(fromEngine);
    waitpid(engine, nullptr, 0);
    engine = 0;
}

bool start()
{
    int in[2], out[2];
    if (engine)
        return true;
    if (pipe2(in, O_CLOEXEC))
        return false;
    if (pipe2(out, O_CLOEXEC)) {
        close(in[0]), close(in[1]);
        return false;
    }
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_adddup2(&actions, in[0], 0);
    posix_spawn_file_actions_adddup2(&actions, out[1], 1);
    char name[] = "stockfish", *argv[] = {name, nullptr};
    const char* path = "/usr/games/stockfish";
    int failed = access(path, X_OK) == 0 ? posix_spawn(&engine, path, &actions, nullptr, argv, environ)
                                         : posix_spawnp(&engine, name, &actions, nullptr, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    close(in[0]), close(out[1]);
    if (failed) {
        close(in[1]), close(out[0]);
        engine = 0;
        return false;
    }
    toEngine = fdopen(in[1], "w");
    fromEngine = fdopen(out[0], "r");
    send("uci");
    for (std::string s; readLine(s);)
        if (s == "uciok")
            return true;
    stop(false);
    return false;
}

} // namespace

#define JS(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_beldano_strelka_StrelkaAPI_##name

JS(void, initEngine)(JNIEnv*, jclass)
{
    std::lock_guard<std::mutex> guard(lock);
    start();
}

JS(void, deInitEngine)(JNIEnv*, jclass)
{
    std::lock_guard<std::mutex> guard(lock);
    stop(true);
}

JS(void, setupPosition)(JNIEnv* e, jclass, jstring fen)
{
    const char* c = e->GetStringUTFChars(fen, nullptr);
    std::lock_guard<std::mutex> guard(lock);
    position = std::string("fen ") + c;
    e->ReleaseStringUTFChars(fen, c);
}

// Searches the position set up (or fen when it is not empty) for at most time ms and maxDepth plies.
JS(void, runAnalysis)(JNIEnv* e, jclass, jint multiPV, jint time, jstring fen, jint maxDepth)
{
    const char* c = fen ? e->GetStringUTFChars(fen, nullptr) : nullptr;
    std::string given = c ? c : "";
    if (c)
        e->ReleaseStringUTFChars(fen, c);
    std::lock_guard<std::mutex> guard(lock);
    lines.clear();
    if (!start())
        return;
    int count = std::max(1, int(multiPV));
    send("setoption name MultiPV value " + std::to_string(count));
    send("position " + (given.empty() ? position : "fen " + given));
    std::string go = "go";
    if (time > 0)
        go += " movetime " + std::to_string(time);
    if (maxDepth > 0)
        go += " depth " + std::to_string(maxDepth);
    send(go == "go" ? "go depth 15" : go);
    lines.resize(count);
    for (std::string s; readLine(s);) {
        if (s.rfind("bestmove", 0) == 0)
            return;
        if (s.rfind("info ", 0) != 0 || s.find(" pv ") == std::string::npos || s.find("bound") != std::string::npos)
            continue;
        std::istringstream in(s);
        Line line;
        int k = 1;
        for (std::string w, kind; in >> w;) {
            if (w == "multipv")
                in >> k;
            else if (w == "score" && in >> kind)
                in >> (kind == "mate" ? line.mate : line.cp);
            else if (w == "pv")
                while (in >> w)
                    line.moves.push_back(w);
        }
        if (k >= 1 && k <= count)
            lines[k - 1] = line;
    }
    stop(false); // stockfish ended without a bestmove
}

JS(jint, getMovesCount)(JNIEnv*, jclass, jint line)
{
    std::lock_guard<std::mutex> guard(lock);
    return line >= 0 && line < jint(lines.size()) ? jint(lines[line].moves.size()) : 0;
}

JS(jstring, getMove)(JNIEnv* e, jclass, jint line, jint move)
{
    std::lock_guard<std::mutex> guard(lock);
    if (line < 0 || line >= jint(lines.size()) || move < 0 || move >= jint(lines[line].moves.size()))
        return nullptr;
    return e->NewStringUTF(lines[line].moves[move].c_str());
}

JS(jint, getCP)(JNIEnv*, jclass, jint index)
{
    std::lock_guard<std::mutex> guard(lock);
    return index >= 0 && index < jint(lines.size()) ? lines[index].cp : 0;
}

JS(jint, getMate)(JNIEnv*, jclass, jint index)
{
    std::lock_guard<std::mutex> guard(lock);
    return index >= 0 && index < jint(lines.size()) ? lines[index].mate : 0;
}
