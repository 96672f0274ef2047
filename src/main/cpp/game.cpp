#include "game.h"

#include <algorithm>
#include <cctype>
#include <cstdlib>
#include <cstring>
#include <mutex>

namespace gamer {

static const char* const NAGS[] = {"", "!", "?", "!!", "??", "!?", "?!"};
static const char* const ROSTER[] = {"Event", "Site", "Date", "Round", "White", "Black", "Result"};
static std::mutex tableLock;
static std::string national[7] = {"", "P", "N", "B", "R", "Q", "K"};

void setNationalTable(const std::string& table)
{
    static const int order[] = {KING, QUEEN, KNIGHT, BISHOP, ROOK, PAWN};
    std::vector<std::string> e;
    for (size_t s = 0, i; (i = table.find('|', s)) != std::string::npos; s = i + 1)
        e.push_back(table.substr(s, i - s));
    std::lock_guard<std::mutex> lock(tableLock);
    for (int i = 0; i < 6; i++)
        national[order[i]] = e.size() >= 6 ? e[i] : std::string(1, " PNBRQK"[order[i]]);
}

const std::vector<std::string>& ants(const Node* n, int type)
{
    static const std::vector<std::string> none;
    auto it = n->ant.find(type);
    return it == n->ant.end() ? none : it->second;
}

static void copyLetters(std::string* letters)
{
    std::lock_guard<std::mutex> lock(tableLock);
    std::copy(national, national + 7, letters);
}

static std::string esc(const std::string& s)
{
    std::string r;
    for (char c : s)
        r += c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : c == '\'' ? "&#39;" : std::string(1, c);
    return r;
}

static std::string trim(const std::string& s)
{
    size_t b = s.find_first_not_of(" \t\r\n"), e = s.find_last_not_of(" \t\r\n");
    return b == std::string::npos ? "" : s.substr(b, e - b + 1);
}

static int nag(const std::string& mark) // NAG number of a move mark, -1 when it has none
{
    for (int i = 1; i <= 6; i++)
        if (mark == NAGS[i])
            return i;
    return mark.size() > 1 && mark[0] == '$' && isdigit((unsigned char) mark[1]) ? atoi(mark.c_str() + 1) : -1;
}

static bool needsNumber(const Node* n)
{
    const Node* p = n->parent;
    return p->pos.side == 0 || !p->parent || p->kids[0].get() != n || !p->post.empty() || !n->pre.empty()
        || (p->parent->kids[0].get() == p && p->parent->kids.size() > 1);
}

static std::string number(const Node* n)
{
    return std::to_string(n->parent->pos.full) + (n->parent->pos.side ? "..." : ".");
}

static std::string join(const std::vector<std::string>& tokens) // no space after "(" or before ")"
{
    std::string s;
    for (const std::string& t : tokens)
        s += (s.empty() || s.back() == '(' || t[0] == ')' ? "" : " ") + t;
    return s;
}

static std::string wrap(const std::string& s) // lines of PGN movetext, broken outside comments
{
    std::string out;
    size_t start = 0, space = std::string::npos;
    bool comment = false;
    for (char c : s) {
        out += c;
        if (c == '{' || c == '}')
            comment = c == '{';
        else if (c == ' ' && !comment && out.size() > 1 && out[out.size() - 2] != '.') // keep "12. e4" together
            space = out.size() - 1;
        if (out.size() - start > 79 && space != std::string::npos) {
            out[space] = '\n';
            start = space + 1;
            space = std::string::npos;
        }
    }
    return out;
}

// Text of a PGN comment: the annotations that no NAG carries as [%ant type value], then the text.
static std::string pgnComment(const Node* n)
{
    std::string c;
    for (const auto& a : n->ant)
        for (const std::string& v : a.second)
            if (a.first != 2 || nag(v) < 0)
                c += "[%ant " + std::to_string(a.first) + " " + v + "] ";
    return trim(c + n->post);
}

static std::string takeAnt(std::string text, std::map<int, std::vector<std::string>>& ant)
{
    for (size_t i, e; (i = text.find("[%ant ")) != std::string::npos && (e = text.find(']', i)) != std::string::npos;) {
        std::string body = text.substr(i + 6, e - i - 6);
        size_t space = body.find(' ');
        ant[atoi(body.c_str())].push_back(space == std::string::npos ? "" : body.substr(space + 1));
        text.erase(i, e - i + 1);
    }
    return trim(text);
}

void Game::clear(const Pos& start)
{
    root = std::make_unique<Node>();
    root->pos = start;
    header.clear();
    stack.clear();
    nextId = 1;
    added = false;
    setLine(root.get());
}

void Game::setLine(Node* n)
{
    line.clear();
    for (Node* p = n; p; p = p->parent)
        line.push_back(p);
    std::reverse(line.begin(), line.end());
    done = int(line.size()) - 1;
    for (Node* p = n; !p->kids.empty();)
        line.push_back(p = p->kids[0].get());
}

Node* Game::find(int id) const
{
    std::vector<Node*> open{root.get()};
    while (!open.empty()) {
        Node* n = open.back();
        open.pop_back();
        if (n->id == id)
            return n;
        for (auto& k : n->kids)
            open.push_back(k.get());
    }
    return nullptr;
}

Node* Game::mainEnd() const
{
    Node* n = root.get();
    while (!n->kids.empty())
        n = n->kids[0].get();
    return n;
}

bool Game::isMainLine() const
{
    for (size_t i = 1; i < line.size(); i++)
        if (line[i - 1]->kids[0].get() != line[i])
            return false;
    return true;
}

Node* Game::child(Node* n, const Mv& m)
{
    for (auto& k : n->kids)
        if (k->mv == m)
            return k.get();
    auto k = std::make_unique<Node>();
    k->id = nextId++;
    k->mv = m;
    k->parent = n;
    k->pos = n->pos.after(m);
    k->captured = n->pos.taken(m);
    n->kids.push_back(std::move(k));
    added = true;
    return n->kids.back().get();
}

void Game::add(const std::string& move)
{
    Mv m;
    if (!cur()->pos.parse(move, m))
        throw GameError("Illegal move: " + move);
    added = false;
    setLine(child(cur(), m));
}

void Game::addInMainLine(const std::string& moves)
{
    size_t s = 0, e;
    while ((s = moves.find_first_not_of(" \t\r\n", s)) != std::string::npos) {
        e = std::min(moves.find_first_of(" \t\r\n", s), moves.size());
        setLine(mainEnd());
        add(moves.substr(s, e - s));
        s = e;
    }
}

void Game::deleteLast()
{
    Node *tip = line.back(), *p = tip->parent;
    if (!p)
        return;
    Node* keep = cur() == tip ? p : cur();
    if (tip->id == nextId - 1)
        nextId--;
    p->kids.erase(std::find_if(p->kids.begin(), p->kids.end(), [&](const std::unique_ptr<Node>& k) { return k.get() == tip; }));
    setLine(p);
    done = int(std::find(line.begin(), line.end(), keep) - line.begin());
}

void Game::push()
{
    stack.emplace_back(line.back()->id, cur()->id);
}

void Game::pop()
{
    if (stack.empty())
        return;
    Node *tip = find(stack.back().first), *now = find(stack.back().second);
    stack.pop_back();
    if (!now)
        now = root.get();
    setLine(tip ? tip : now);
    auto it = std::find(line.begin(), line.begin() + done + 1, now);
    if (it == line.begin() + done + 1)
        setLine(now);
    else
        done = int(it - line.begin());
}

bool Game::repetition() const
{
    int same = 0;
    for (int i = 0; i <= done; i++)
        same += line[i]->pos.same(cur()->pos);
    return same >= 3;
}

int Game::computerValue(int counter) const
{
    Node* n = at(counter);
    if (!n || ants(n, 4).empty())
        return -32768;
    const char* v = ants(n, 4)[0].c_str();
    if (*v == '#') {
        int d = atoi(v + 1);
        return d < 0 ? -30000 - d : 30000 - d;
    }
    int sign = *v == '-' ? -1 : 1, cp = 0, digits = 0, scale = 100;
    v += *v == '-' || *v == '+';
    for (; isdigit((unsigned char) *v); v++, digits++)
        cp = cp * 10 + *v - '0';
    cp *= 100;
    if (*v == '.')
        for (v++; isdigit((unsigned char) *v) && scale > 1; v++, digits++)
            cp += (*v - '0') * (scale /= 10);
    return digits ? sign * cp : -32768;
}

std::string Game::value(const std::string& tag) const
{
    for (const auto& h : header)
        if (h.first == tag)
            return h.second;
    return "";
}

void Game::setValue(const std::string& tag, const std::string& value)
{
    for (auto& h : header)
        if (h.first == tag) {
            h.second = value;
            return;
        }
    header.emplace_back(tag, value);
}

void Game::loadPgn(const std::string& s)
{
    std::vector<std::pair<std::string, std::string>> tags;
    Pos start = Pos::start();
    size_t i = s.compare(0, 3, "\xEF\xBB\xBF") ? 0 : 3, n = s.size();
    auto ws = [&] {
        while (i < n && isspace((unsigned char) s[i]))
            i++;
    };
    for (ws(); i < n && (s[i] == '[' || s[i] == '%'); ws()) {
        if (s[i] == '%') {
            i = std::min(s.find('\n', i), n);
            continue;
        }
        size_t e = ++i;
        while (e < n && !isspace((unsigned char) s[e]) && s[e] != '"' && s[e] != ']')
            e++;
        std::string name = s.substr(i, e - i), value;
        i = e;
        ws();
        if (name.empty() || i >= n || s[i] != '"')
            throw GameError("Bad tag: " + name);
        for (i++; i < n && s[i] != '"'; i++)
            value += s[i] == '\\' && i + 1 < n ? s[++i] : s[i];
        i++;
        ws();
        if (i >= n || s[i++] != ']')
            throw GameError("Bad tag: " + name);
        if (name == "FEN" && !start.loadFen(value))
            throw GameError("Bad FEN: " + value);
        if (name != "FEN" && name != "SetUp")
            tags.emplace_back(name, value);
    }
    Game g;
    g.clear(start);
    g.header = tags;
    Node *c = g.root.get(), pending; // pending: comment and annotations before the next move
    std::vector<Node*> vars;
    bool fresh = false; // right after "(": a comment belongs to the next move
    while (ws(), i < n) {
        char ch = s[i];
        if (ch == '{' || ch == ';') {
            size_t e = s.find(ch == '{' ? '}' : '\n', i);
            if (e == std::string::npos && ch == '{')
                throw GameError("Unclosed comment");
            e = std::min(e, n);
            Node* t = fresh ? &pending : c;
            std::string text = takeAnt(s.substr(i + 1, e - i - 1), t->ant), &to = fresh ? t->pre : t->post;
            if (!text.empty())
                to += (to.empty() ? "" : " ") + text;
            i = e + 1;
        } else if (ch == '(') {
            if (!c->parent)
                throw GameError("Variation without a move");
            vars.push_back(c);
            c = c->parent;
            fresh = true;
            i++;
        } else if (ch == ')') {
            if (vars.empty())
                throw GameError("Unbalanced ')'");
            c = vars.back();
            vars.pop_back();
            fresh = false;
            i++;
        } else if (ch == '$') {
            size_t e = i + 1;
            while (e < n && isdigit((unsigned char) s[e]))
                e++;
            int k = atoi(s.c_str() + i + 1);
            (fresh ? &pending : c)->ant[2].push_back(k >= 1 && k <= 6 ? NAGS[k] : s.substr(i, e - i));
            i = e;
        } else if (ch == '[') {
            break; // the tags of the next game
        } else {
            size_t e = i;
            while (e < n && !isspace((unsigned char) s[e]) && !strchr("(){};$[", s[e]))
                e++;
            std::string tok = s.substr(i, e - i), mark;
            i = e;
            if (tok == "e.p.")
                continue;
            if (tok == "1-0" || tok == "0-1" || tok == "1/2-1/2" || tok == "*") {
                if (!vars.empty())
                    continue;
                if (g.value("Result").empty() && tok != "*")
                    g.setValue("Result", tok);
                break;
            }
            size_t d = 0;
            while (d < tok.size() && isdigit((unsigned char) tok[d]))
                d++;
            if (d && (d == tok.size() || tok[d] == '.'))
                tok.erase(0, tok.find_first_not_of('.', d));
            while (!tok.empty() && (tok.back() == '!' || tok.back() == '?'))
                mark.insert(mark.begin(), tok.back()), tok.pop_back();
            Mv m;
            if (tok.empty()) {
                if (!mark.empty())
                    c->ant[2].push_back(mark);
                continue;
            }
            if (!c->pos.parse(tok, m))
                throw GameError("Illegal move: " + tok);
            c = g.child(c, m);
            c->pre = pending.pre;
            for (auto& a : pending.ant)
                c->ant[a.first].insert(c->ant[a.first].end(), a.second.begin(), a.second.end());
            pending.pre.clear();
            pending.ant.clear();
            if (!mark.empty())
                c->ant[2].push_back(mark);
            fresh = false;
        }
    }
    if (!vars.empty())
        throw GameError("Unclosed variation");
    g.added = false;
    g.setLine(g.mainEnd());
    *this = std::move(g);
}

std::string Game::pgnHeader() const
{
    std::string s;
    auto tag = [&](const std::string& name, const std::string& value) {
        s += "[" + name + " \"";
        for (char c : value)
            s += c == '"' || c == '\\' ? std::string("\\") + c : std::string(1, c);
        s += "\"]\n";
    };
    for (const char* name : ROSTER)
        if (!value(name).empty())
            tag(name, value(name));
    for (const auto& h : header)
        if (std::find_if(std::begin(ROSTER), std::end(ROSTER), [&](const char* r) { return h.first == r; }) == std::end(ROSTER))
            tag(h.first, h.second);
    if (root->pos.fen() != Pos::start().fen()) {
        tag("SetUp", "1");
        tag("FEN", root->pos.fen());
    }
    return s;
}

void Game::text(std::vector<std::string>& out, const Node* n, int level, const std::string* letters) const
{
    for (; n; n = n->kids.empty() ? nullptr : n->kids[0].get()) {
        if (letters) {
            if (!n->pre.empty())
                out.push_back("<span class=\"comment\">" + esc(n->pre) + "</span>");
            out.push_back(html(n, letters));
            if (!ants(n, 4).empty())
                out.push_back("<span class=\"eval\">" + esc(ants(n, 4)[0]) + "</span>");
            if (!n->post.empty())
                out.push_back("<span class=\"comment\">" + esc(n->post) + "</span>");
        } else {
            if (!n->pre.empty())
                out.push_back("{" + n->pre + "}");
            if (needsNumber(n))
                out.push_back(number(n));
            out.push_back(n->parent->pos.san(n->mv, nullptr));
            for (const std::string& mark : ants(n, 2))
                if (nag(mark) >= 0)
                    out.push_back("$" + std::to_string(nag(mark)));
            std::string c = pgnComment(n);
            if (!c.empty())
                out.push_back("{" + c + "}");
        }
        if (n->parent->kids[0].get() == n)
            for (size_t i = 1; i < n->parent->kids.size(); i++) {
                out.push_back(letters ? "<span class=\"level_" + std::to_string(level + 1) + "\">(" : "(");
                text(out, n->parent->kids[i].get(), level + 1, letters);
                out.push_back(letters ? ")</span>" : ")");
            }
    }
}

std::string Game::pgnMoves() const
{
    std::vector<std::string> tokens;
    std::string c = pgnComment(root.get());
    if (!c.empty())
        tokens.push_back("{" + c + "}");
    if (!root->kids.empty())
        text(tokens, root->kids[0].get(), 0, nullptr);
    tokens.push_back(value("Result").empty() ? "*" : value("Result"));
    return wrap(join(tokens));
}

std::string Game::pgnLine(const std::vector<Node*>& nodes, bool numbers, bool nationalLetters) const
{
    std::string letters[7];
    copyLetters(letters);
    std::vector<std::string> tokens;
    for (const Node* n : nodes) {
        if (numbers && (n->parent->pos.side == 0 || n == nodes[0]))
            tokens.push_back(number(n));
        tokens.push_back(n->parent->pos.san(n->mv, nationalLetters ? letters : nullptr));
    }
    return join(tokens);
}

std::string Game::html(const Node* n, const std::string* letters) const
{
    std::string id = std::to_string(n->id), s = "<span class=\"move\" id=\"" + id + "\" data-prev=\""
        + std::to_string(n->parent->id) + "\" onclick=\"Notation.GoToPos('" + id + "')\">";
    if (needsNumber(n))
        s += number(n) + "&nbsp;";
    s += esc(n->parent->pos.san(n->mv, letters));
    for (const std::string& mark : ants(n, 2))
        s += nag(mark) > 6 ? "" : esc(mark);
    return s + "</span>";
}

std::string Game::htmlMoves() const
{
    std::string letters[7];
    copyLetters(letters);
    std::vector<std::string> tokens;
    if (!root->kids.empty())
        text(tokens, root->kids[0].get(), 0, letters);
    return "<span class=\"level_0\">" + join(tokens) + "</span>";
}

std::string Game::htmlLastMove() const
{
    const Node* n = cur();
    if (!n->parent)
        return "";
    std::string letters[7];
    copyLetters(letters);
    if (n->parent->kids[0].get() == n)
        return html(n, letters);
    int level = 0;
    for (const Node* p = n; p->parent; p = p->parent)
        level += p->parent->kids[0].get() != p;
    return "<span class=\"level_" + std::to_string(level) + "\">(" + html(n, letters) + ")</span>";
}

std::string Game::htmlAnnotation() const
{
    return root->post.empty() ? "" : "<span class=\"long_com\">" + esc(root->post) + "</span>";
}

std::string Game::htmlResult() const
{
    std::string r = value("Result");
    return r.empty() || r == "*" ? "" : "<span class=\"result\">" + esc(r) + "</span>";
}

std::string Game::htmlTermination() const
{
    std::string t = value("Termination");
    return t.empty() ? "" : "<span class=\"termination\">" + esc(t) + "</span>";
}

} // namespace gamer
