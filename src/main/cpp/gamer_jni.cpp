// JNI side of com.beldano.gamer.Game: each Game keeps its native state behind mNativeHandle.
#include "game.h"

#include <jni.h>

#include <algorithm>
#include <cstdint>

using namespace gamer;

#define JG(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_beldano_gamer_Game_##name

static jfieldID handle(JNIEnv* e, jobject o)
{
    return e->GetFieldID(e->GetObjectClass(o), "mNativeHandle", "J");
}

static Game& G(JNIEnv* e, jobject o)
{
    jlong h = e->GetLongField(o, handle(e, o));
    if (!h) {
        h = jlong(intptr_t(new Game()));
        e->SetLongField(o, handle(e, o), h);
    }
    return *reinterpret_cast<Game*>(intptr_t(h));
}

static std::string str(JNIEnv* e, jstring s)
{
    if (!s)
        return "";
    const char* c = e->GetStringUTFChars(s, nullptr);
    std::string r = c ? c : "";
    e->ReleaseStringUTFChars(s, c);
    return r;
}

// Decodes UTF-8, and the modified UTF-8 that GetStringUTFChars gives, into a Java string.
static jstring jstr(JNIEnv* e, const std::string& s)
{
    std::u16string u;
    for (size_t i = 0; i < s.size();) {
        unsigned c = (unsigned char) s[i++];
        int more = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
        unsigned cp = more ? c & (0x3F >> more) : c >= 0x80 ? 0xFFFD : c;
        for (; more && i < s.size(); more--)
            cp = cp << 6 | (s[i++] & 0x3F);
        if (cp >= 0x10000)
            u += char16_t(0xD800 + ((cp - 0x10000) >> 10)), cp = 0xDC00 + (cp & 0x3FF);
        u += char16_t(cp);
    }
    return e->NewString(reinterpret_cast<const jchar*>(u.data()), jsize(u.size()));
}

static jbyteArray bytes(JNIEnv* e, const std::vector<jbyte>& v)
{
    jbyteArray a = e->NewByteArray(jsize(v.size()));
    e->SetByteArrayRegion(a, 0, jsize(v.size()), v.data());
    return a;
}

// Runs f, turning a GameError into Game$NativeGamerException.
template <class F> static void guard(JNIEnv* e, F f)
{
    try {
        f();
    } catch (const GameError& x) {
        e->ThrowNew(e->FindClass("com/beldano/gamer/Game$NativeGamerException"), x.what());
    }
}

static std::vector<Node*> mainLine(const Game& g)
{
    std::vector<Node*> nodes;
    for (Node* n = g.root.get(); !n->kids.empty();)
        nodes.push_back(n = n->kids[0].get());
    return nodes;
}

JG(jint, getBoardSize)(JNIEnv*, jclass) { return 128; }
JG(void, initialize)(JNIEnv* e, jobject o) { G(e, o); }
JG(void, deInit)(JNIEnv* e, jobject o)
{
    delete reinterpret_cast<Game*>(intptr_t(e->GetLongField(o, handle(e, o))));
    e->SetLongField(o, handle(e, o), 0);
}
JG(void, clear)(JNIEnv* e, jobject o) { G(e, o).clear(Pos::start()); }
JG(jstring, getCurrentMoveString)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).cur()->mv.flash()); }
JG(jstring, getLnMoveString)(JNIEnv* e, jobject o, jint i)
{
    Node* n = G(e, o).at(i + 1);
    return jstr(e, n ? n->mv.flash() : Mv().flash());
}

JG(void, loadPgn)(JNIEnv* e, jobject o, jstring pgn)
{
    guard(e, [&] { G(e, o).loadPgn(str(e, pgn)); });
}
JG(jint, loadFen)(JNIEnv* e, jobject o, jstring fen)
{
    Pos p;
    if (!p.loadFen(str(e, fen)))
        return -1;
    G(e, o).clear(p);
    return 0;
}
JG(jint, loadFenWithKings)(JNIEnv* e, jobject o, jstring fen)
{
    Pos p;
    if (!p.loadFen(str(e, fen)) || std::count(p.b, p.b + 128, KING) != 1 || std::count(p.b, p.b + 128, KING | BLACK) != 1)
        return -1;
    G(e, o).clear(p);
    return 0;
}
JG(jboolean, isLegalPosition)(JNIEnv* e, jobject o) { return G(e, o).cur()->pos.legalSetup(); }
JG(jstring, getFen)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).cur()->pos.fen()); }
JG(jint, getPlayerJNI)(JNIEnv* e, jobject o) { return G(e, o).cur()->pos.side; }

JG(jstring, formPgnHeader)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).pgnHeader()); }
JG(jstring, formPgnMoves)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).pgnMoves()); }
JG(jstring, formPgn)(JNIEnv* e, jobject o)
{
    Game& g = G(e, o);
    std::string h = g.pgnHeader();
    return jstr(e, h + (h.empty() ? "" : "\n") + g.pgnMoves() + "\n");
}
JG(jstring, toString)(JNIEnv* e, jobject o) { return Java_com_beldano_gamer_Game_formPgn(e, o); }
JG(jstring, formPgnMainLine)(JNIEnv* e, jobject o, jint, jboolean numbers)
{
    Game& g = G(e, o);
    return jstr(e, g.pgnLine(mainLine(g), numbers, true));
}
JG(jstring, formPgnCurrentLine)(JNIEnv* e, jobject o, jboolean numbers)
{
    Game& g = G(e, o);
    return jstr(e, g.pgnLine(std::vector<Node*>(g.line.begin() + 1, g.line.end()), numbers, false));
}
JG(void, addFieldToHeader)(JNIEnv* e, jobject o, jstring tag, jstring value) { G(e, o).setValue(str(e, tag), str(e, value)); }
JG(jstring, getValueFromHeader)(JNIEnv* e, jobject o, jstring tag) { return jstr(e, G(e, o).value(str(e, tag))); }

JG(jstring, formHTMLPgn)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).htmlMoves()); }
JG(jstring, formHTMLPgnOfLastMove)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).htmlLastMove()); }
JG(jstring, formHTMLGameAnnotation)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).htmlAnnotation()); }
JG(jstring, formHTMLGameResult)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).htmlResult()); }
JG(jstring, formHTMLGameTermination)(JNIEnv* e, jobject o) { return jstr(e, G(e, o).htmlTermination()); }
JG(void, setNationalTable)(JNIEnv* e, jclass, jstring table) { setNationalTable(str(e, table)); }

JG(void, lnAdd)(JNIEnv* e, jobject o, jstring move)
{
    guard(e, [&] { G(e, o).add(str(e, move)); });
}
JG(void, addMovesInMainLine)(JNIEnv* e, jobject o, jstring moves)
{
    guard(e, [&] { G(e, o).addInMainLine(str(e, moves)); });
}
JG(jboolean, isNewMoveAdded)(JNIEnv* e, jobject o) { return G(e, o).added; }
JG(void, deleteMoveCurrentLine)(JNIEnv* e, jobject o) { G(e, o).deleteLast(); }
JG(jboolean, isEmpty)(JNIEnv* e, jobject o) { return G(e, o).root->kids.empty(); }
JG(jboolean, isMainLine)(JNIEnv* e, jobject o) { return G(e, o).isMainLine(); }

JG(void, lnGoTo)(JNIEnv* e, jobject o, jint n)
{
    Game& g = G(e, o);
    g.done = std::max(0, std::min(n, int(g.line.size()) - 1));
}
JG(void, goToPosition)(JNIEnv* e, jobject o, jint counter) { Java_com_beldano_gamer_Game_lnGoTo(e, o, counter); }
JG(void, goToStart)(JNIEnv* e, jobject o) { G(e, o).done = 0; }
JG(void, goToEnd)(JNIEnv* e, jobject o) { G(e, o).done = int(G(e, o).line.size()) - 1; }
JG(void, goToMove)(JNIEnv* e, jobject o, jint id)
{
    Game& g = G(e, o);
    if (Node* n = g.find(id))
        g.setLine(n);
}
JG(void, pushPosition)(JNIEnv* e, jobject o) { G(e, o).push(); }
JG(void, popPosition)(JNIEnv* e, jobject o) { G(e, o).pop(); }
JG(jint, getCurrentLineSize)(JNIEnv* e, jobject o) { return jint(G(e, o).line.size()) - 1; }
JG(jint, getMaxCounter)(JNIEnv* e, jobject o) { return jint(G(e, o).line.size()) - 1; }
JG(jint, getMainLineSize)(JNIEnv* e, jobject o) { return jint(mainLine(G(e, o)).size()); }
JG(jint, getLnDone)(JNIEnv* e, jobject o) { return G(e, o).done; }
JG(jint, getCounter)(JNIEnv* e, jobject o) { return G(e, o).done; }
JG(jint, getIdOfCurrentMove)(JNIEnv* e, jobject o) { return G(e, o).cur()->id; }
JG(jint, getIdOfLastMoveInCurrentLine)(JNIEnv* e, jobject o) { return G(e, o).line.back()->id; }
JG(jint, getIdOfLastMoveInMainLine)(JNIEnv* e, jobject o) { return G(e, o).mainEnd()->id; }

JG(jboolean, isPlayerMate)(JNIEnv* e, jobject o)
{
    const Pos& p = G(e, o).cur()->pos;
    return p.inCheck() && p.legal().empty();
}
JG(jboolean, isStalemate)(JNIEnv* e, jobject o)
{
    const Pos& p = G(e, o).cur()->pos;
    return !p.inCheck() && p.legal().empty();
}
JG(jboolean, isDraw50Moves)(JNIEnv* e, jobject o) { return G(e, o).cur()->pos.half >= 100; }
JG(jboolean, isDrawOnMaterial)(JNIEnv* e, jobject o) { return G(e, o).cur()->pos.insufficient(); }
JG(jboolean, isDrawOnRepetition)(JNIEnv* e, jobject o) { return G(e, o).repetition(); }

// The pieces on the board and, in the same order, their cells; at least 32 slots, 0 when unused.
static jbyteArray board(JNIEnv* e, jobject o, bool cells)
{
    const Pos& p = G(e, o).cur()->pos;
    std::vector<jbyte> v;
    for (int c = 0; c < 128; c++)
        if (!(c & 0x88) && p.b[c])
            v.push_back(jbyte(cells ? c : p.code(c)));
    v.resize(std::max<size_t>(v.size(), 32));
    return bytes(e, v);
}
JG(jbyteArray, getPieces)(JNIEnv* e, jobject o) { return board(e, o, false); }
JG(jbyteArray, getPlaces)(JNIEnv* e, jobject o) { return board(e, o, true); }
JG(jbyteArray, getCapturedPieces)(JNIEnv* e, jobject o)
{
    Game& g = G(e, o);
    std::vector<jbyte> v;
    for (int i = 1; i <= g.done; i++)
        if (g.line[i]->captured)
            v.push_back(jbyte(g.line[i]->captured));
    std::sort(v.begin(), v.end());
    return bytes(e, v);
}
JG(jboolean, isPlayerPiece)(JNIEnv* e, jobject o, jbyte cell)
{
    const Pos& p = G(e, o).cur()->pos;
    int c = cell & 0xFF;
    return !(c & 0x88) && p.b[c] && (p.b[c] >> 4) == p.side;
}
JG(jboolean, isPromotion)(JNIEnv* e, jobject o, jbyte from, jbyte to)
{
    Mv m;
    return G(e, o).cur()->pos.find(from & 0xFF, to & 0xFF, 0, m) && m.promo;
}
JG(jobject, canMakeMove)(JNIEnv* e, jobject o, jbyte from, jbyte to)
{
    const Pos& p = G(e, o).cur()->pos;
    Mv m;
    int at = 0, by = -1;
    bool possible = p.find(from & 0xFF, to & 0xFF, 0, m);
    if (possible || (by = p.obstacle(from & 0xFF, to & 0xFF, at)) < 0)
        by = at = 0;
    jclass cls = e->FindClass("com/beldano/gamer/MovePossibility");
    jobject r = e->NewObject(cls, e->GetMethodID(cls, "<init>", "()V"));
    e->SetBooleanField(r, e->GetFieldID(cls, "Possible", "Z"), possible);
    e->SetByteField(r, e->GetFieldID(cls, "AttackFrom", "B"), jbyte(by));
    e->SetByteField(r, e->GetFieldID(cls, "AttackTo", "B"), jbyte(at));
    return r;
}
JG(jbyteArray, generateMovesFromCell)(JNIEnv* e, jobject o, jbyte cell)
{
    std::vector<jbyte> v;
    for (const Mv& m : G(e, o).cur()->pos.legal())
        if (m.from == (cell & 0xFF) && std::find(v.begin(), v.end(), jbyte(m.to)) == v.end())
            v.push_back(jbyte(m.to));
    return bytes(e, v);
}

JG(void, addAntDataType)(JNIEnv* e, jobject o, jint counter, jbyte type, jstring value)
{
    if (Node* n = G(e, o).at(counter))
        n->ant[type].push_back(str(e, value));
}
JG(void, deleteAntDataType)(JNIEnv* e, jobject o, jint counter, jbyte type)
{
    if (Node* n = G(e, o).at(counter))
        n->ant.erase(type);
}
JG(jobject, getAntDataType)(JNIEnv* e, jobject o, jint counter, jbyte type)
{
    jclass cls = e->FindClass("java/util/ArrayList");
    jobject list = e->NewObject(cls, e->GetMethodID(cls, "<init>", "()V"));
    jmethodID add = e->GetMethodID(cls, "add", "(Ljava/lang/Object;)Z");
    if (Node* n = G(e, o).at(counter))
        for (const std::string& v : ants(n, type)) {
            jstring s = jstr(e, v);
            e->CallBooleanMethod(list, add, s);
            e->DeleteLocalRef(s);
        }
    return list;
}
JG(jint, getAntComputerValue)(JNIEnv* e, jobject o, jint counter) { return G(e, o).computerValue(counter); }
