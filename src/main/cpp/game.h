// A game of the Gamer library: the move tree with variations, comments and annotations, the
// current line and position, PGN in and out, and the HTML fragments of the notation page.
#pragma once

#include "chess.h"

#include <map>
#include <memory>
#include <stdexcept>

namespace gamer {

struct GameError : std::runtime_error {
    using std::runtime_error::runtime_error;
};

struct Node {
    int id = 0; // notation node id; 0 is the start position
    Mv mv;
    Node* parent = nullptr;
    std::vector<std::unique_ptr<Node>> kids; // kids[0] goes on with the line, the rest are variations
    Pos pos;                                 // the position after mv
    int captured = 0;
    std::string pre, post;                       // comments before and after the move
    std::map<int, std::vector<std::string>> ant; // annotation data by type
};

// The annotation data of one type, empty when there is none.
const std::vector<std::string>& ants(const Node* n, int type);

// Piece letters for notation shown to the user: "K|Q|N|B|R|P|"; empty for English.
void setNationalTable(const std::string& table);

struct Game {
    std::unique_ptr<Node> root;
    std::vector<std::pair<std::string, std::string>> header;
    std::vector<Node*> line; // the current line, line[0] = root
    int done = 0;            // moves done in the current line
    int nextId = 1;
    bool added = false;
    std::vector<std::pair<int, int>> stack; // pushed (line end id, current id)

    Game() { clear(Pos::start()); }
    void clear(const Pos& start);
    Node* cur() const { return line[done]; }
    Node* at(int counter) const { return counter >= 0 && counter < int(line.size()) ? line[counter] : nullptr; }
    void setLine(Node* n); // the line through n, n becomes current
    Node* find(int id) const;
    Node* mainEnd() const;
    bool isMainLine() const;
    void add(const std::string& move);
    void addInMainLine(const std::string& moves);
    void deleteLast();
    void push();
    void pop();
    bool repetition() const;
    int computerValue(int counter) const;
    std::string value(const std::string& tag) const;
    void setValue(const std::string& tag, const std::string& value);

    void loadPgn(const std::string& pgn);
    std::string pgnHeader() const;
    std::string pgnMoves() const;
    std::string pgnLine(const std::vector<Node*>& nodes, bool numbers, bool national) const;
    std::string htmlMoves() const;
    std::string htmlLastMove() const;
    std::string htmlAnnotation() const;
    std::string htmlResult() const;
    std::string htmlTermination() const;
private:
    Node* child(Node* n, const Mv& m);
    void text(std::vector<std::string>& out, const Node* n, int level, const std::string* letters) const;
    std::string html(const Node* n, const std::string* letters) const;
};

} // namespace gamer
