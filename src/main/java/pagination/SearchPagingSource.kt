package pagination

import app.repo.SearchRepository

/** Pages of all videos, unfiltered: the search screen's row before anything is searched. */
class SearchPagingSource(searchRepo: SearchRepository) :
    SearchPaginSource(searchRepo, 0, null, null, null, null, null, null, null, null)
