#include "chess.h"

#include <algorithm>
#include <cstdlib>
#include <cstring>
#include <sstream>

namespace gamer {

static const int N_DIRS[] = {33, 31, 18, 14, -33, -31, -18, -14};
static const int K_DIRS[] = {1, 15, 16, 17, -1, -15, -16, -17};
static const char* const FEN_PIECES = "PNBRQKpnbrqk";
static const char* const LETTERS = " PNBRQK";

static inline bool on(int c) { return c >= 0 && !(c & 0x88); }
static inline int type(int p) { return p & 7; }
static inline bool isFile(char c) { return c >= 'a' && c <= 'h'; }
static inline bool isRank(char c) { return c >= '1' && c <= '8'; }
static inline int cellOf(char f, char r) { return (r - '1') * 16 + f - 'a'; }

std::string cellName(int c) { return {char('a' + (c & 7)), char('1' + (c >> 4))}; }

std::string Mv::flash() const
{
    return promo ? cellName(from) + cellName(to) + " pnbrqk"[promo] : cellName(from) + cellName(to);
}

Pos Pos::start()
{
    Pos p;
    p.loadFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
    return p;
}

bool Pos::loadFen(const std::string& fen)
{
    std::istringstream in(fen);
    std::vector<std::string> t;
    for (std::string s; in >> s;)
        t.push_back(s);
    if (t.empty())
        return false;
    Pos p;
    int r = 7, f = 0;
    for (char ch : t[0]) {
        const char* q = ch ? strchr(FEN_PIECES, ch) : nullptr;
        if (ch == '/') {
            if (f != 8 || r == 0)
                return false;
            r--, f = 0;
        } else if (ch >= '1' && ch <= '8') {
            if ((f += ch - '0') > 8)
                return false;
        } else if (q && f < 8) {
            int i = int(q - FEN_PIECES);
            p.b[r * 16 + f++] = (i % 6 + 1) | (i >= 6 ? BLACK : 0);
        } else
            return false;
    }
    if (r != 0 || f != 8)
        return false;
    if (t.size() > 1 && t[1] != "w" && t[1] != "b")
        return false;
    p.side = t.size() > 1 && t[1] == "b";
    if (t.size() > 2 && t[2] != "-")
        for (char ch : t[2]) {
            const char* q = ch ? strchr("KQkq", ch) : nullptr;
            if (!q)
                return false;
            p.castle |= 1 << (q - "KQkq");
        }
    if (t.size() > 3 && t[3] != "-") {
        if (t[3].size() != 2 || !isFile(t[3][0]) || !isRank(t[3][1]))
            return false;
        p.ep = cellOf(t[3][0], t[3][1]);
    }
    if (t.size() > 4)
        p.half = std::max(0, atoi(t[4].c_str()));
    if (t.size() > 5)
        p.full = std::max(1, atoi(t[5].c_str()));
    p.fixRights();
    p.fixEp();
    *this = p;
    return true;
}

std::string Pos::fen() const
{
    std::string s;
    for (int r = 7; r >= 0; r--) {
        int empty = 0;
        for (int f = 0; f < 8; f++) {
            int p = b[r * 16 + f];
            if (!p) {
                empty++;
                continue;
            }
            if (empty)
                s += char('0' + empty), empty = 0;
            s += FEN_PIECES[type(p) - 1 + (p & BLACK ? 6 : 0)];
        }
        if (empty)
            s += char('0' + empty);
        if (r)
            s += '/';
    }
    s += side ? " b " : " w ";
    for (int i = 0; i < 4; i++)
        if (castle & (1 << i))
            s += "KQkq"[i];
    if (!castle)
        s += '-';
    s += ' ' + (ep < 0 ? std::string("-") : cellName(ep));
    return s + ' ' + std::to_string(half) + ' ' + std::to_string(full);
}

int Pos::code(int c) const
{
    int p = b[c];
    if (p == ROOK && ((c == 7 && castle & 1) || (c == 0 && castle & 2)))
        return 7;
    if (p == (ROOK | BLACK) && ((c == 0x77 && castle & 4) || (c == 0x70 && castle & 8)))
        return 23;
    return p;
}

int Pos::king(int s) const
{
    for (int c = 0; c < 128; c++)
        if (on(c) && b[c] == (KING | (s ? BLACK : 0)))
            return c;
    return -1;
}

int Pos::attacker(int cell, int by) const
{
    if (!on(cell))
        return -1;
    int col = by ? BLACK : 0;
    for (int d : {15, 17}) {
        int s = by ? cell + d : cell - d;
        if (on(s) && b[s] == (PAWN | col))
            return s;
    }
    for (int i = 0; i < 8; i++) {
        int s = cell + N_DIRS[i], k = cell + K_DIRS[i];
        if (on(s) && b[s] == (KNIGHT | col))
            return s;
        if (on(k) && b[k] == (KING | col))
            return k;
    }
    for (int i = 0; i < 8; i++) {
        int d = K_DIRS[i], slider = (i & 1) ? BISHOP : ROOK; // odd entries are diagonals
        for (int s = cell + d; on(s); s += d)
            if (b[s]) {
                if (b[s] == (slider | col) || b[s] == (QUEEN | col))
                    return s;
                break;
            }
    }
    return -1;
}

void Pos::pseudo(std::vector<Mv>& out, bool castling) const
{
    int dir = side ? -16 : 16, last = side ? 0 : 7;
    auto pawnTo = [&](int from, int to) {
        if ((to >> 4) == last)
            for (int pr : {QUEEN, ROOK, BISHOP, KNIGHT})
                out.push_back({from, to, pr});
        else
            out.push_back({from, to, 0});
    };
    auto enemy = [&](int s) { return b[s] && (b[s] >> 4) != side; };
    for (int c = 0; c < 128; c++) {
        int p = b[c];
        if (!on(c) || !p || (p >> 4) != side)
            continue;
        int t = type(p);
        if (t == PAWN) {
            int s = c + dir;
            if (on(s) && !b[s]) {
                pawnTo(c, s);
                if ((c >> 4) == (side ? 6 : 1) && !b[s + dir])
                    out.push_back({c, s + dir, 0});
            }
            for (int d : {-1, 1})
                if (on(s + d) && (enemy(s + d) || s + d == ep))
                    pawnTo(c, s + d);
        } else if (t == KNIGHT || t == KING) {
            for (int i = 0; i < 8; i++) {
                int s = c + (t == KNIGHT ? N_DIRS : K_DIRS)[i];
                if (on(s) && (!b[s] || enemy(s)))
                    out.push_back({c, s, 0});
            }
        } else
            for (int i = 0; i < 8; i++) {
                if ((t == BISHOP && !(i & 1)) || (t == ROOK && (i & 1)))
                    continue;
                for (int s = c + K_DIRS[i]; on(s); s += K_DIRS[i]) {
                    if (!b[s] || enemy(s))
                        out.push_back({c, s, 0});
                    if (b[s])
                        break;
                }
            }
    }
    int k = side ? 0x74 : 4, right;
    if (castling && b[k] == (KING | (side ? BLACK : 0)) && !inCheck())
        for (int to : {k + 2, k - 2})
            if (castleShape(k, to, right) && attacker((k + to) / 2, side ^ 1) < 0 && attacker(to, side ^ 1) < 0)
                out.push_back({k, to, 0});
}

bool Pos::castleShape(int from, int to, int& right) const
{
    int k = side ? 0x74 : 4;
    if (from != k || b[k] != (KING | (side ? BLACK : 0)) || (to != k + 2 && to != k - 2))
        return false;
    right = (to > k ? 1 : 2) << (side * 2);
    if (!(castle & right))
        return false;
    int rook = to > k ? k + 3 : k - 4;
    for (int s = std::min(k, rook) + 1; s < std::max(k, rook); s++)
        if (b[s])
            return false;
    return true;
}

std::vector<Mv> Pos::legal() const
{
    std::vector<Mv> all, out;
    pseudo(all, true);
    for (const Mv& m : all) {
        Pos q = after(m);
        if (q.attacker(q.king(side), side ^ 1) < 0)
            out.push_back(m);
    }
    return out;
}

int Pos::taken(const Mv& m) const
{
    if (b[m.to])
        return b[m.to];
    return type(b[m.from]) == PAWN && m.to == ep ? PAWN | (side ? 0 : BLACK) : 0;
}

Pos Pos::after(const Mv& m) const
{
    Pos q = *this;
    int p = b[m.from];
    bool capture = taken(m) != 0;
    q.b[m.to] = m.promo ? m.promo | (p & BLACK) : p;
    q.b[m.from] = 0;
    if (type(p) == PAWN && m.to == ep && !b[m.to])
        q.b[m.to + (side ? 16 : -16)] = 0;
    if (type(p) == KING && std::abs(m.to - m.from) == 2) {
        int rook = m.to > m.from ? m.from + 3 : m.from - 4;
        q.b[(m.from + m.to) / 2] = q.b[rook];
        q.b[rook] = 0;
    }
    for (int c : {m.from, m.to}) {
        static const int corner[] = {7, 0, 0x77, 0x70};
        for (int i = 0; i < 4; i++)
            if (c == corner[i] || c == (i < 2 ? 4 : 0x74))
                q.castle &= ~(1 << i);
    }
    q.ep = type(p) == PAWN && std::abs(m.to - m.from) == 32 ? (m.from + m.to) / 2 : -1;
    q.half = type(p) == PAWN || capture ? 0 : half + 1;
    q.full = full + side;
    q.side = side ^ 1;
    q.fixEp();
    return q;
}

void Pos::fixRights()
{
    static const int rook[] = {7, 0, 0x77, 0x70};
    for (int i = 0; i < 4; i++) {
        int col = i < 2 ? 0 : BLACK;
        if (b[i < 2 ? 4 : 0x74] != (KING | col) || b[rook[i]] != (ROOK | col))
            castle &= ~(1 << i);
    }
}

void Pos::fixEp()
{
    if (ep < 0)
        return;
    int dir = side ? 16 : -16, own = PAWN | (side ? BLACK : 0);
    bool ok = (ep >> 4) == (side ? 2 : 5) && !b[ep] && b[ep + dir] == (PAWN | (side ? 0 : BLACK))
        && ((on(ep + dir - 1) && b[ep + dir - 1] == own) || (on(ep + dir + 1) && b[ep + dir + 1] == own));
    if (!ok)
        ep = -1;
}

bool Pos::find(int from, int to, int promo, Mv& out) const
{
    if (!on(from) || !on(to))
        return false;
    int p = b[from];
    if (type(p) == KING && (to == from + 3 || to == from - 4) && b[to] == (ROOK | (p & BLACK)))
        to = to > from ? from + 2 : from - 2; // the king dropped on its own rook castles
    for (const Mv& m : legal())
        if (m.from == from && m.to == to && (m.promo == promo || (!promo && m.promo == QUEEN))) {
            out = m;
            return true;
        }
    return false;
}

bool Pos::parse(const std::string& token, Mv& out) const
{
    std::string t;
    for (char ch : token)
        if (!strchr("+#!?x:=-", ch))
            t += ch;
    if (t.size() > 4 && t.compare(t.size() - 4, 4, "e.p.") == 0)
        t.resize(t.size() - 4);
    if (t == "OO" || t == "00" || t == "OOO" || t == "000") {
        int k = side ? 0x74 : 4;
        return find(k, t.size() == 2 ? k + 2 : k - 2, 0, out);
    }
    if ((t.size() == 4 || t.size() == 5) && isFile(t[0]) && isRank(t[1]) && isFile(t[2]) && isRank(t[3])) {
        const char* q = t.size() == 5 && t[4] ? strchr("nbrqNBRQ", t[4]) : nullptr;
        if (t.size() == 5 && !q)
            return false;
        return find(cellOf(t[0], t[1]), cellOf(t[2], t[3]), q ? int(q - "nbrqNBRQ") % 4 + 2 : 0, out);
    }
    int piece = PAWN, promo = 0;
    const char* q = t.empty() ? nullptr : strchr("NBRQK", t[0]);
    if (q && t[0])
        piece = int(q - "NBRQK") + 2;
    std::string rest = t.substr(q || (!t.empty() && t[0] == 'P') ? 1 : 0);
    if (piece == PAWN && rest.size() >= 3 && isRank(rest[rest.size() - 2]) && strchr("NBRQnbrq", rest.back())) {
        promo = int(strchr("NBRQnbrq", rest.back()) - "NBRQnbrq") % 4 + 2;
        rest.pop_back();
    }
    if (rest.size() < 2 || rest.size() > 4 || !isFile(rest[rest.size() - 2]) || !isRank(rest.back()))
        return false;
    int to = cellOf(rest[rest.size() - 2], rest.back()), ff = -1, fr = -1, found = 0;
    for (size_t i = 0; i + 2 < rest.size(); i++) {
        if (isFile(rest[i]))
            ff = rest[i] - 'a';
        else if (isRank(rest[i]))
            fr = rest[i] - '1';
        else
            return false;
    }
    for (const Mv& m : legal())
        if (type(b[m.from]) == piece && m.to == to && (ff < 0 || (m.from & 7) == ff) && (fr < 0 || (m.from >> 4) == fr)
            && (m.promo == promo || (!promo && m.promo == QUEEN)))
            out = m, found++;
    return found == 1;
}

std::string Pos::san(const Mv& m, const std::string* letters) const
{
    int p = b[m.from], t = type(p);
    auto letter = [&](int ty) { return letters ? letters[ty] : std::string(1, LETTERS[ty]); };
    std::string s;
    if (t == KING && std::abs(m.to - m.from) == 2)
        s = m.to > m.from ? "O-O" : "O-O-O";
    else {
        bool capture = taken(m) != 0;
        if (t == PAWN) {
            if (capture)
                s += char('a' + (m.from & 7));
        } else {
            s += letter(t);
            bool other = false, sameFile = false, sameRank = false;
            for (const Mv& o : legal())
                if (o.to == m.to && o.from != m.from && b[o.from] == p) {
                    other = true;
                    sameFile |= (o.from & 7) == (m.from & 7);
                    sameRank |= (o.from >> 4) == (m.from >> 4);
                }
            if (other && (!sameFile || sameRank))
                s += char('a' + (m.from & 7));
            if (other && sameFile)
                s += char('1' + (m.from >> 4));
        }
        if (capture)
            s += 'x';
        s += cellName(m.to);
        if (m.promo)
            s += "=" + letter(m.promo);
    }
    Pos q = after(m);
    if (q.inCheck())
        s += q.legal().empty() ? "#" : "+";
    return s;
}

int Pos::obstacle(int from, int to, int& at) const
{
    if (!on(from) || !on(to) || !b[from] || (b[from] >> 4) != side)
        return -1;
    int right;
    if (type(b[from]) == KING && (to == from + 3 || to == from - 4))
        to = to > from ? from + 2 : from - 2;
    if (castleShape(from, to, right)) {
        for (int s = from; s != to + (to > from ? 1 : -1); s += to > from ? 1 : -1) {
            int a = attacker(s, side ^ 1);
            if (a >= 0)
                return at = s, a;
        }
        return -1;
    }
    std::vector<Mv> all;
    pseudo(all, false);
    for (const Mv& o : all)
        if (o.from == from && o.to == to) {
            Pos q = after(o);
            int k = q.king(side), a = q.attacker(k, side ^ 1);
            if (a >= 0)
                return at = k, a;
        }
    return -1;
}

bool Pos::insufficient() const
{
    int knights = 0, bishops[2] = {0, 0};
    for (int c = 0; c < 128; c++) {
        int t = on(c) ? type(b[c]) : 0;
        if (t == PAWN || t == ROOK || t == QUEEN)
            return false;
        if (t == KNIGHT)
            knights++;
        if (t == BISHOP)
            bishops[((c >> 4) + c) & 1]++;
    }
    return knights + bishops[0] + bishops[1] <= 1 || (!knights && (!bishops[0] || !bishops[1]));
}

bool Pos::legalSetup() const
{
    int kings[2] = {0, 0}, pawns[2] = {0, 0}, pieces[2] = {0, 0};
    for (int c = 0; c < 128; c++) {
        int p = on(c) ? b[c] : 0;
        if (!p)
            continue;
        pieces[p >> 4]++;
        kings[p >> 4] += type(p) == KING;
        if (type(p) == PAWN && ((c >> 4) == 0 || (c >> 4) == 7))
            return false;
        pawns[p >> 4] += type(p) == PAWN;
    }
    for (int s = 0; s < 2; s++)
        if (kings[s] != 1 || pawns[s] > 8 || pieces[s] > 16)
            return false;
    return attacker(king(side ^ 1), side) < 0;
}

bool Pos::same(const Pos& o) const
{
    return !memcmp(b, o.b, sizeof b) && side == o.side && castle == o.castle && ep == o.ep;
}

} // namespace gamer
